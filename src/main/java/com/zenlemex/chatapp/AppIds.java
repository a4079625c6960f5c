package com.zenlemex.chatapp;

import com.axiaodiao.moyouquliao.R;

/** 代码里用到的 view id */
public final class AppIds {
    private AppIds() {
    }

    public static final class ViewIds {
        public static final int tvAutoPickup2 = R.id.tvAutoPickup2;
        public static final int tvDetail = R.id.tvDetail;
        public static final int rlAutoPickup = R.id.rlAutoPickup;

        private ViewIds() {
        }
    }
}
