/*
 * Gson model for a list of family members or applications plus applyMaxId, a server-provided id
 * read through its getter; list may be null when the JSON omits it.
 */
package com.zenlemex.chatapp.model.response;

import com.google.gson.annotations.SerializedName;
import com.zenlemex.chatapp.model.FamilyMemberModel;

import java.util.List;

public class FamilyMemberResponse {
    @SerializedName("list")
    private List<FamilyMemberModel> list;
    @SerializedName("applyMaxId")
    private int applyMaxId;

    public List<FamilyMemberModel> getList() {
        return list;
    }

    public int getApplyMaxId() {
        return applyMaxId;
    }
}
