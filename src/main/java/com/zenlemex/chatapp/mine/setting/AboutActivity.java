package com.zenlemex.chatapp.mine.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.axiaodiao.moyouquliao.R;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.gj.basemodule.utils.AppUtil;
import com.gj.basemodule.utils.ChannelUtil;
import com.gj.basemodule.utils.PackageUtil;

import tv.zenlemex.core.util.ToastUtil;

public class AboutActivity extends BaseMFragmentActivity {

    private ImageView logoView;
    private TextView versionText, contentText;
    private RelativeLayout backLayout;
    private TextView titleText;

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_about;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initMembers() {
        versionText = findViewById(R.id.about_tv_version);
        logoView = findViewById(R.id.about_logo);
        contentText = findViewById(R.id.about_tv_content);

        backLayout = findViewById(R.id.rlBack);
        titleText = findViewById(R.id.tvTitle);

        // The layout's own content text stays unless this flag asks for the app name.
        if (AppUtil.useAppNameContent()) {
            contentText.setText(R.string.app_name);
        }

        // Runs after the lookups above because it uses backLayout and titleText.
        initWidgets();
    }

    @Override
    protected void initWidgets() {
        backLayout.setOnClickListener(new BackClickListener());
        titleText.setText(R.string.about);
    }

    @Override
    public void loadData() {
        String version = PackageUtil.getVersionName();
        int code = PackageUtil.getVersionCode();
        if (version != null) {
            // Example: version "2.3.1" and code 45 give "V2.3.1(45)".
            versionText.setText("V"+version + "(" +code + ")");
        }

        // Appended even when the version name is null, with no separator, e.g. "V2.3.1(45)build
        // 120".
        versionText.append("build 120");
    }

    @Override
    protected void setEventsListeners() {
        // a long press on the logo shows the channel once
        logoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                versionText.append(" channel: " + ChannelUtil.getChannel(ToastUtil.getContext()));
                // Removing the listener keeps later long presses from appending the channel again.
                view.setOnLongClickListener(null);
                return false;
            }
        });
    }

    private class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View views) {
            onBackPressed();
        }
    }
}
