/*
 * Predicate that returns true only for gift models whose isLockTypeBroadcast flag is false, so
 * filtering with it keeps only unlocked broadcasts.
 */
package com.zenlemex.chatapp.friends.fragments

import com.zenlemex.chatapp.model.FriendGiftModel

internal object UnlockedBroadcastFilter : Function1<FriendGiftModel, Boolean> {
    override fun invoke(input: FriendGiftModel): Boolean {
        return isNotLockTypeBroadcast(input)
    }

    fun isNotLockTypeBroadcast(input: FriendGiftModel): Boolean {
        return !input.isLockTypeBroadcast
    }
}
