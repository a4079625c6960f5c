package com.gj.rong.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.rong.bean.RongModel;

import io.rong.imlib.model.Conversation;

/** The one-to-one chat screen. */
public class RongConversationActivity extends Activity {
    public static final String EXTRA_RONG_MODEL = "extra_rong_model";
    public static final String EXTRA_SHOW_GIFT = "extra_show_gift";
    public static final String EXTRA_SYSTEM_ID = "extra_system_id";

    public static void start(Fragment fragment, RongModel rongModel, int requestCode) {
        Intent intent = new Intent(fragment.requireContext(), RongConversationActivity.class);
        intent.putExtra(EXTRA_RONG_MODEL, rongModel);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void start(Context context, String id, String nickname, String avatar, boolean showGift) {
        context.startActivity(intent(context, id, nickname, avatar, showGift, 2));
    }

    public static void start(Activity activity, String id, String nickname, String avatar, boolean showGift,
                             boolean unused, int systemId, String from) {
        activity.startActivity(intent(activity, id, nickname, avatar, showGift, systemId));
    }

    private static Intent intent(Context context, String id, String nickname, String avatar, boolean showGift, int systemId) {
        IMUserInfo info = new IMUserInfo();
        info.uid = id;
        info.nickname = nickname;
        info.headPic = avatar;
        RongModel model = new RongModel(Conversation.obtain(Conversation.ConversationType.PRIVATE, id), info);
        return new Intent(context, RongConversationActivity.class).putExtra(EXTRA_RONG_MODEL, model)
                .putExtra(EXTRA_SHOW_GIFT, showGift).putExtra(EXTRA_SYSTEM_ID, systemId);
    }

    public RongModel getRongModel() {
        return getIntent().getParcelableExtra(EXTRA_RONG_MODEL);
    }
}
