/*
 * Feedback page built on MineInputActivity: the trimmed text goes to user/feedback, and on success
 * the mine_feedback_thanks toast shows before the page closes.
 */
package com.zenlemex.chatapp.mine.setting;

import com.axiaodiao.moyouquliao.R;
import com.zenlemex.chatapp.mine.MineInputActivity;

/**
 * 意见反馈：把写下的意见发给后台
 */
public class FeedbackActivity extends MineInputActivity {

    @Override
    protected int getTitleRes() {
        return R.string.advice;
    }

    @Override
    protected String getSubmitPath() {
        return "user/feedback";
    }

    @Override
    protected int getDoneToastRes() {
        return R.string.mine_feedback_thanks;
    }
}
