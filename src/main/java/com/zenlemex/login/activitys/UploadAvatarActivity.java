/*
 * Shows no screen of its own. It opens the system content picker for an image, copies the chosen
 * image into the app cache, uploads it as the profile avatar, refreshes my info and then finishes.
 * Cancelling the picker, a missing uri or a failed copy finishes the page without an upload.
 */
package com.zenlemex.login.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.gj.basemodule.http.ApiObserver;
import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.user.profile.UpdateProfileRequest;
import com.zenlemex.login.http.LoginRepository;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** 上传头像：选一张图片，传给后台，完成后关闭 */
public class UploadAvatarActivity extends AppCompatActivity {
    /**
     * This is the only request the page starts, so onActivityResult treats every result as the
     * picker's.
     */
    private static final int REQUEST_PICK = 1;

    public static void start(Context context) {
        context.startActivity(new Intent(context, UploadAvatarActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The picker is opened only on a fresh start. After recreation, the picker already opened
        // is still pending, and its result arrives in onActivityResult.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            finish();
            return;
        }
        UpdateProfileRequest request = new UpdateProfileRequest();
        // A fixed cache name, so each upload overwrites the previous copy through
        // REPLACE_EXISTING.
        request.avatar = new File(getCacheDir(), "avatar.jpg");
        // The chosen content uri is copied into a real file because the request uploads a File,
        // not a stream.
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            Files.copy(in, request.avatar.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            finish();
            return;
        }
        LoginRepository.getInstance().updateProfile(request)
                .flatMap(response -> LoginRepository.getInstance().getMyInfo())
                .subscribe(new ApiObserver<UserInfoConfig>() {
                    @Override
                    public void onNext(UserInfoConfig info) {
                        // RESULT_OK is set only after both the upload and the my-info refresh
                        // succeed.
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }
}
