package com.gj.basemodule;

/** The ids the module's code binds by name, as ButterKnife's R2. */
public final class R2 {

    private R2() {
    }

    public static final class id {

        private id() {
        }

        /**
         * This mirrors R.id.loadingPager of this module.
         */
        public static final int loadingPager = R.id.loadingPager;
    }
}
