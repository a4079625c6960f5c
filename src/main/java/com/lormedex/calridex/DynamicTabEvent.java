package com.lormedex.calridex;

/** 切到动态 tab */
public class DynamicTabEvent {
}
