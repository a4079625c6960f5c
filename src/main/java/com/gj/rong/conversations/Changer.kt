package com.gj.rong.conversations

/** How the conversation list changed: one row inserted, changed or removed, or all of it. */
enum class Changer {
    INSERT, CHANGE, ALL, REMOVE
}
