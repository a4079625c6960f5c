package com.gj.basemodule.model;

/** 应用回到前台 */
public class OnAppFrontEvent {
}
