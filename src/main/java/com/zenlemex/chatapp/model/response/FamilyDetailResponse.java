/*
 * Gson-mapped reply for a family's detail page. It holds the family itself, one page of member
 * models in list, three alert strings, applyMaxId, flags for editing the announcement and the
 * logo, and the counts totalNum and limitNum. FamilyMemberListPresenter shows list as its rows and
 * wraps the whole reply when page 0 loads.
 */
package com.zenlemex.chatapp.model.response;

import com.google.gson.annotations.SerializedName;
import com.zenlemex.chatapp.model.FamilyDetailModel;
import com.zenlemex.chatapp.model.FamilyMemberModel;

import java.util.List;

public class FamilyDetailResponse {
    @SerializedName("family")
    public FamilyDetailModel family;
    @SerializedName("list")
    public List<FamilyMemberModel> list;
    @SerializedName("annAlert")
    public String annAlert;
    @SerializedName("logoAlert")
    public String logoAlert;
    @SerializedName("alert")
    public String alert;
    @SerializedName("applyMaxId")
    public int applyMaxId;
    @SerializedName("canEditAnn")
    public boolean canEditAnn;
    @SerializedName("canEditLogo")
    public boolean canEditLogo;
    @SerializedName("totalNum")
    public int totalNum;
    @SerializedName("limitNum")
    public int limitNum;
}
