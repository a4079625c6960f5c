// Stand-in for the Zego LiveRoom SDK (RTC audio/video), which cannot be had here.
package com.zego.zegoliveroom.entity;

/** A stream published in a room. */
public class ZegoStreamInfo {
    public String streamID;
    public String userID;
}
