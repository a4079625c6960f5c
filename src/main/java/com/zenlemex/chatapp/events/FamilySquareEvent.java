/*
 * Immutable message whose only field is set at construction; readers must null-check userFamily.
 */
package com.zenlemex.chatapp.events;

import com.zenlemex.chatapp.model.FamilyDetailModel;

/**
 * 家族广场第一页带回我的家族（没有时为 null）
 */
public class FamilySquareEvent {
    public final FamilyDetailModel userFamily;

    public FamilySquareEvent(FamilyDetailModel userFamily) {
        this.userFamily = userFamily;
    }
}
