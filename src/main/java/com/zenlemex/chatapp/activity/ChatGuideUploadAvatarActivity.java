/*
 * Reuses the avatar upload screen of UploadAvatarActivity as it is and adds only a launcher that
 * records which entry point opened it.
 */
package com.zenlemex.chatapp.activity;

import android.app.Activity;
import android.content.Intent;

import com.zenlemex.login.activitys.UploadAvatarActivity;

/** 聊天里引导上传头像（from：入口）；上传同 UploadAvatarActivity */
public class ChatGuideUploadAvatarActivity extends UploadAvatarActivity {
    /**
     * from travels as an int extra under the key "from"; nothing in this class reads it back.
     */
    public static void start(Activity activity, int from) {
        activity.startActivity(new Intent(activity, ChatGuideUploadAvatarActivity.class).putExtra("from", from));
    }
}
