package com.zenlemex.chatapp.friends.model

/** 心动推荐弹窗里的一位用户 */
data class RecommendUserBean(val userId: String, val nickname: String)
