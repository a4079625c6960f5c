package com.lormedex.calridex;

/** 录制语音介绍 */
public class RecordVoiceEvent {
}
