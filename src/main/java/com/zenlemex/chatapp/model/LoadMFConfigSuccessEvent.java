package com.zenlemex.chatapp.model;

/** MFConfig 已从后台取到 */
public class LoadMFConfigSuccessEvent {
}
