/*
 * Called with the jump info of a tapped message link.
 */
package com.gj.rong.room.span;

import com.gj.rong.message.MessageJumpInfo;

import org.jetbrains.annotations.NotNull;

public interface JumpClickListener {
    void onClick(@NotNull MessageJumpInfo info);
}
