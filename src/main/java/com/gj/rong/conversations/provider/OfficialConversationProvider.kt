package com.gj.rong.conversations.provider

/** The official account's conversation: it cannot be set on top. */
object OfficialConversationProvider {
    @JvmStatic
    val targetId = "official"
}
