package com.gj.rong.activity;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.gj.rong.bean.RongModel;

/** The one-to-one chat screen. Only its start from the conversation list is here; the chat issue fills the screen. */
public class RongConversationActivity extends Activity {
    public static final String EXTRA_RONG_MODEL = "extra_rong_model";

    public static void start(Fragment fragment, RongModel rongModel, int requestCode) {
        Intent intent = new Intent(fragment.requireContext(), RongConversationActivity.class);
        intent.putExtra(EXTRA_RONG_MODEL, rongModel);
        fragment.startActivityForResult(intent, requestCode);
    }

    public RongModel getRongModel() {
        return getIntent().getParcelableExtra(EXTRA_RONG_MODEL);
    }
}
