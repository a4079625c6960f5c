package com.zenlemex.login.model;

/**
 * 应用配置（后台下发）；vdReward：视频约会一分钟奖励可领，vdRewardShadow：奖励活动开着
 */
public class MFConfig {
    private static MFConfig instance = new MFConfig();

    public boolean vdReward;
    public boolean vdRewardShadow;
    /** 收费配置 */
    public FeeConfig feeConfig;

    public static MFConfig getInstance() {
        return instance;
    }

    public static class FeeConfig {
    }
}
