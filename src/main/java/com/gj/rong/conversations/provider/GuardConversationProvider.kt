package com.gj.rong.conversations.provider

/** The guard notices' conversation: it cannot be set on top. */
object GuardConversationProvider {
    @JvmStatic
    val targetId = "guard"
}
