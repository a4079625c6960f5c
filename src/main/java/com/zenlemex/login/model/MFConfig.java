package com.zenlemex.login.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用配置（后台下发）；vdReward：视频约会一分钟奖励可领，vdRewardShadow：奖励活动开着
 */
public class MFConfig {
    private static MFConfig instance = new MFConfig();

    public boolean vdReward;
    public boolean vdRewardShadow;
    /** 收费配置 */
    public FeeConfig feeConfig;
    /** 交友页的业务 tab */
    @SerializedName("businessTabs")
    public List<TabModel> businessTabs;

    public static MFConfig getInstance() {
        return instance;
    }

    public List<TabModel> getBusinessTabs() {
        return businessTabs == null ? new ArrayList<>() : businessTabs;
    }

    public static class FeeConfig {
    }
}
