/*
 * Builds a screen at runtime with one EditText per BaseInfo passed in the intent, prefilled with
 * its value and hinted with its name, and a save button. Saving joins each key with its trimmed
 * text into one string and posts it to user/updateBaseInfo. It then fetches the profile again and
 * closes once that fetch returns.
 */
package com.zenlemex.chatapp.mine.edituser.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.axiaodiao.moyouquliao.R;
import com.gj.basemodule.http.ApiObserver;
import com.gj.basemodule.model.UserInfoConfig;
import com.zenlemex.chatapp.model.BaseInfoModel;
import com.zenlemex.login.http.LoginRepository;

import java.util.ArrayList;

import tv.zenlemex.core.network.HttpClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.BaseResponse;

/** 编辑基础资料：每项一个输入框，保存到后台（user/updateBaseInfo） */
public class EditBaseInfoTagsActivity extends AppCompatActivity {

    /**
     * The list travels as a Serializable extra, so each BaseInfo in it must be serializable too.
     */
    public static void start(Activity activity, int from, ArrayList<BaseInfoModel.BaseInfo> baseInfos) {
        activity.startActivity(new Intent(activity, EditBaseInfoTagsActivity.class).putExtra("from", from)
                .putExtra("baseInfos", baseInfos));
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read back under the same baseInfos key that start writes.
        ArrayList<BaseInfoModel.BaseInfo> items = (ArrayList<BaseInfoModel.BaseInfo>) getIntent().getSerializableExtra("baseInfos");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // inputs stays index-aligned with items, and save relies on that to pair each key with its
        // field.
        ArrayList<EditText> inputs = new ArrayList<>();
        for (BaseInfoModel.BaseInfo item : items) {
            EditText input = new EditText(this);
            input.setHint(item.name);
            input.setText(item.value);
            inputs.add(input);
            root.addView(input);
        }
        Button save = new Button(this);
        save.setText(R.string.main_save);
        save.setOnClickListener(v -> save(items, inputs));
        root.addView(save);
        setContentView(root);
    }

    private void save(ArrayList<BaseInfoModel.BaseInfo> items, ArrayList<EditText> inputs) {
        BaseInfoRequest request = new BaseInfoRequest();
        StringBuilder values = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            // Keys height and name with texts " 170 " and "A" give "height=170\nname=A\n"; every
            // line, the last included, ends in a newline.
            values.append(items.get(i).key).append('=').append(inputs.get(i).getText().toString().trim()).append('\n');
        }
        request.baseInfo = values.toString();
        HttpClient.post("user/updateBaseInfo", request, BaseResponse.class)
                .flatMap(response -> LoginRepository.getInstance().getMyInfo())
                .subscribe(new ApiObserver<UserInfoConfig>() {
                    @Override
                    public void onNext(UserInfoConfig info) {
                        finish();
                    }
                });
    }

    static class BaseInfoRequest extends BaseRequest {
        @com.google.gson.annotations.SerializedName("baseInfo")
        String baseInfo;
    }
}
