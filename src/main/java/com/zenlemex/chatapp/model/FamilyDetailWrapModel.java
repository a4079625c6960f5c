/*
 * Copies the family and its member counts out of a FamilyDetailResponse into a flat object for the
 * detail page header.
 */
package com.zenlemex.chatapp.model;

import com.zenlemex.chatapp.model.response.FamilyDetailResponse;

/**
 * 家族详情页头部：家族信息和成员人数
 */
public class FamilyDetailWrapModel {
    public FamilyDetailModel family;
    public int totalNum;
    public int limitNum;

    /**
     * response must be non-null; the family reference is shared with the response, not duplicated.
     */
    public static FamilyDetailWrapModel adapterFromModel(FamilyDetailResponse response) {
        FamilyDetailWrapModel model = new FamilyDetailWrapModel();
        model.family = response.family;
        model.totalNum = response.totalNum;
        model.limitNum = response.limitNum;
        return model;
    }
}
