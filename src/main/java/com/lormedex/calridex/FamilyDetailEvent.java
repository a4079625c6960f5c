/*
 * Immutable event carrying one family id, stored as given with no check, so it may be null.
 */
package com.lormedex.calridex;

/** 打开家族详情（网页发出）；与 com.zenlemex.chatapp.events.FamilyDetailEvent 不同 */
public class FamilyDetailEvent {
    private final String familyId;

    public FamilyDetailEvent(String familyId) {
        this.familyId = familyId;
    }

    public String getFamilyId() {
        return familyId;
    }
}
