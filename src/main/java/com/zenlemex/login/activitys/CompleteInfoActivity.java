/*
 * Collects nickname, sex and birthday from the form, adds an avatar file when the launching intent
 * carries a path, and sends them as one profile update. Views are looked up in initViews, the save
 * button is wired in bindClickListeners, and save validates the input before it builds the
 * request. Only a successful response sets RESULT_OK and closes the page.
 */
package com.zenlemex.login.activitys;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.lifecycle.Lifecycle;

import com.calridex.audiochat.onevone.observer.BaseObserver;
import com.lormedex.user.profile.UpdateProfileRequest;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.zenlemex.login.R;
import com.zenlemex.login.http.LoginRepository;

import java.io.File;

import tv.zenlemex.core.network.response.BaseResponse;
import tv.zenlemex.core.util.ToastUtil;

/**
 * 完善资料：昵称、性别、生日，以及可选的头像（文件路径由 {@link #EXTRA_AVATAR_PATH} 给出），保存成功后 RESULT_OK 返回
 */
public class CompleteInfoActivity extends LoginBaseActivity {

    /**
     * Read in save; an absent or empty value means the request carries no avatar.
     */
    public static final String EXTRA_AVATAR_PATH = "avatarPath";

    private EditText nicknameEdit;
    private RadioGroup sexGroup;
    private EditText birthdayEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_complete_info;
    }

    @Override
    protected void initViews() {
        nicknameEdit = findViewById(R.id.et_nickname);
        sexGroup = findViewById(R.id.rg_sex);
        birthdayEdit = findViewById(R.id.et_birthday);
    }

    @Override
    protected void bindClickListeners() {
        findViewById(R.id.btn_save).setOnClickListener(v -> save());
    }

    private void save() {
        String nickname = nicknameEdit.getText().toString().trim();
        String birthday = birthdayEdit.getText().toString().trim();
        // getCheckedRadioButtonId gives -1 when no button is checked, and the check below treats
        // that as missing input.
        int sexId = sexGroup.getCheckedRadioButtonId();
        // All three fields are required; a nickname of only spaces counts as empty because it was
        // trimmed above.
        if (TextUtils.isEmpty(nickname) || sexId == -1 || TextUtils.isEmpty(birthday)) {
            ToastUtil.showToast(R.string.complete_info_required);
            return;
        }
        UpdateProfileRequest request = new UpdateProfileRequest();
        request.nickname = nickname;
        // Only the rb_male id maps to 1; any other checked button maps to 2.
        request.sex = sexId == R.id.rb_male ? 1 : 2;
        request.birthday = birthday;
        String avatarPath = getIntent().getStringExtra(EXTRA_AVATAR_PATH);
        if (!TextUtils.isEmpty(avatarPath)) {
            request.avatar = new File(avatarPath);
        }
        // The subscription is disposed on ON_DESTROY, so a response that arrives after the page is
        // destroyed does not call setResult or finish. Only onNext is handled here; errors are
        // left to BaseObserver.
        LoginRepository.getInstance().updateProfile(request)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse response) {
                        setResult(RESULT_OK);
                        finish();
                    }
                });
    }
}
