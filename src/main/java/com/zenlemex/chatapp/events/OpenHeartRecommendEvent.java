package com.zenlemex.chatapp.events;

/** 轮到「心动推荐」弹窗：交友页弹出推荐用户 */
public class OpenHeartRecommendEvent {
}
