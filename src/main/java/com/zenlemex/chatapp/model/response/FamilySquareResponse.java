/*
 * Gson model for the family square: the list of families to show, with the user's own family in a
 * separate field.
 */
package com.zenlemex.chatapp.model.response;

import com.google.gson.annotations.SerializedName;
import com.zenlemex.chatapp.model.FamilyDetailModel;

import java.util.List;

public class FamilySquareResponse {
    @SerializedName("list")
    public List<FamilyDetailModel> list;
    /** 我的家族，没有时为 null */
    @SerializedName("userFamily")
    public FamilyDetailModel userFamily;
}
