// Stand-in for JVerification (JiGuang carrier one-tap login), which cannot be had here:
// the carrier's one-tap page.
package cn.jiguang.verifysdk.api;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.axiaodiao.moyouquliao.R;

/** Shows the device's number masked, the one-tap button and the app's extra buttons. */
public class LoginAuthActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jverify_login_auth);
        JVerificationInterface.onPageCreated(this);
        String phone = JVerificationInterface.devicePhone();
        ((TextView) findViewById(R.id.jverify_number)).setText(JVerificationInterface.mask(phone));
        findViewById(R.id.jverify_login_btn).setOnClickListener(v ->
                JVerificationInterface.answer(JVerificationInterface.CODE_LOGIN_SUCCESS, "jv:" + phone));
        findViewById(R.id.jverify_close).setOnClickListener(v -> closeByUser());
        ViewGroup box = findViewById(R.id.jverify_custom_buttons);
        for (JVerifyUIConfig.CustomButton custom : JVerificationInterface.uiConfig.buttons) {
            Button button = new Button(this);
            button.setText(custom.text);
            button.setOnClickListener(v -> {
                custom.callback.onClicked(this, v);
                if (custom.closesPage) {
                    closeByUser();
                }
            });
            box.addView(button);
        }
    }

    @Override
    public void onBackPressed() {
        closeByUser();
    }

    private void closeByUser() {
        JVerificationInterface.answer(JVerificationInterface.CODE_LOGIN_CANCELLED, "closed by the user");
        finish();
    }
}
