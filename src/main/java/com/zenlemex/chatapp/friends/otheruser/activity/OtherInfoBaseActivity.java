/*
 * Overrides initSystemBar with an empty body, so the base class's version is not called.
 */
package com.zenlemex.chatapp.friends.otheruser.activity;

import com.gj.basemodule.base.BaseMFragmentActivity;

/** 别人资料页的页面基类：资料由页面里的 OtherUserFragment 显示，状态栏由它处理 */
public abstract class OtherInfoBaseActivity extends BaseMFragmentActivity {

    @Override
    protected void initSystemBar() {
    }
}
