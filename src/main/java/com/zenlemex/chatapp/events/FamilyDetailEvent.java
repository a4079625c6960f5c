/*
 * Immutable message holding the detail model it was given; the public final field is set once.
 */
package com.zenlemex.chatapp.events;

import com.zenlemex.chatapp.model.FamilyDetailWrapModel;

/**
 * 成员列表加载或踢人后，家族详情页刷新头部
 */
public class FamilyDetailEvent {
    public final FamilyDetailWrapModel detail;

    public FamilyDetailEvent(FamilyDetailWrapModel detail) {
        this.detail = detail;
    }
}
