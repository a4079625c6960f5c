package com.zenlemex.chatapp.presenter;

/**
 * 占位类
 */

public class PresenterPlaceholder {
}
