package com.gj.rong.event;

public class RealVerifyEvent {
}
