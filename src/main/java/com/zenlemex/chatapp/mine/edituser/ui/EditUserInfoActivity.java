/*
 * Lets the user edit avatar, nickname, sex and birthday. initData fills the fields from
 * UserInfoConfig. A picked image is copied into the cache and kept in avatar. save sends only the
 * filled fields through updateProfile, then reloads the profile and finishes with RESULT_OK. The
 * requests are tied to ON_DESTROY, so a closed screen gets no result.
 */
package com.zenlemex.chatapp.mine.edituser.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.axiaodiao.moyouquliao.R;
import com.calridex.audiochat.onevone.observer.BaseObserver;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.image.ImageLoader;
import com.gj.basemodule.model.UserInfoConfig;
import com.lormedex.user.profile.UpdateProfileRequest;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.zenlemex.login.http.LoginRepository;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * 编辑资料：头像、昵称、性别、生日，保存到后台后刷新我的资料并 RESULT_OK 返回
 */
@Route(path = "/chat/EditUserInfoActivity")
public class EditUserInfoActivity extends BaseMFragmentActivity {

    private static final int REQUEST_PICK_AVATAR = 1;

    private EditText nicknameEdit;
    private RadioGroup sexGroup;
    private EditText birthdayEdit;
    private ImageView avatarView;
    /**
     * The cache copy of the picked image; null when nothing was picked or the copy failed, and
     * save then sends no avatar.
     */
    private File avatar;

    public static void start(Context context) {
        context.startActivity(new Intent(context, EditUserInfoActivity.class));
    }

    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, EditUserInfoActivity.class), requestCode);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_edit_user_info;
    }

    @Override
    protected void initTitleData() {
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.mine_edit_title);
        findViewById(R.id.rlBack).setOnClickListener(v -> onBackPressed());
        nicknameEdit = findViewById(R.id.et_edit_nickname);
        sexGroup = findViewById(R.id.rg_edit_sex);
        birthdayEdit = findViewById(R.id.et_edit_birthday);
        avatarView = findViewById(R.id.iv_edit_avatar);
    }

    @Override
    protected void setEventsListeners() {
        // The chosen image comes back to onActivityResult under REQUEST_PICK_AVATAR.
        avatarView.setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK_AVATAR));
        findViewById(R.id.btn_edit_save).setOnClickListener(v -> save());
    }

    @Override
    protected void initData() {
        UserInfoConfig me = UserInfoConfig.getInstance();
        nicknameEdit.setText(me.nickname);
        birthdayEdit.setText(me.birthday);
        // sex 0 leaves both buttons unchecked, 1 checks male, and any other value checks female,
        // matching the 1 or 2 that save sends.
        if (me.sex != 0) {
            sexGroup.check(me.sex == 1 ? R.id.rb_edit_male : R.id.rb_edit_female);
        }
        ImageLoader.getInstance().loadImage(this, avatarView, me.headPic, 0, R.drawable.bg_head_default);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without data, keeps the previous avatar.
        if (requestCode == REQUEST_PICK_AVATAR && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                // Each pick writes the same avatar.jpg, replacing the last one, so only the newest
                // image stays in the cache.
                File file = new File(getCacheDir(), "avatar.jpg");
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                avatar = file;
                ImageLoader.getInstance().loadImage(this, avatarView, "file://" + file.getPath(), 0, R.drawable.bg_head_default);
            } catch (IOException e) {
                // A failed copy also drops an avatar picked earlier, so save then sends none.
                avatar = null;
            }
        }
    }

    private void save() {
        UpdateProfileRequest request = new UpdateProfileRequest();
        String nickname = nicknameEdit.getText().toString().trim();
        String birthday = birthdayEdit.getText().toString().trim();
        // Blank text becomes null, so a nickname of only spaces is sent as null.
        request.nickname = TextUtils.isEmpty(nickname) ? null : nickname;
        request.birthday = TextUtils.isEmpty(birthday) ? null : birthday;
        int sexId = sexGroup.getCheckedRadioButtonId();
        // No checked button (-1) gives null, male gives 1, and any other checked button gives 2.
        request.sex = sexId == -1 ? null : sexId == R.id.rb_edit_male ? 1 : 2;
        request.avatar = avatar;
        LoginRepository.getInstance().updateProfile(request)
                .flatMap(response -> LoginRepository.getInstance().getMyInfo())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<UserInfoConfig>() {
                    @Override
                    public void onNext(UserInfoConfig info) {
                        // RESULT_OK tells a caller that opened the screen through startForResult
                        // that the profile was saved.
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }
}
