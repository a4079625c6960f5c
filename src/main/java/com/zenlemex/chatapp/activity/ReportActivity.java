/*
 * Lets the user report a target together with a written reason. submit builds a ReportRequest from
 * three sources: report_id and report_type from the launching intent, and the reason from the text
 * field. It then posts the request, and on success shows a toast and closes.
 */
package com.zenlemex.chatapp.activity;

import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.axiaodiao.moyouquliao.R;
import com.gj.basemodule.http.ApiObserver;
import com.google.gson.annotations.SerializedName;

import io.reactivex.android.schedulers.AndroidSchedulers;
import tv.zenlemex.core.network.HttpClient;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.network.response.BaseResponse;
import tv.zenlemex.core.util.ToastUtil;

/**
 * 举报：report_id 为被举报的对象，report_type 为举报的场景；填写原因后提交
 */
@Route(path = "/chat/ReportActivity")
public class ReportActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        findViewById(R.id.btn_report_submit).setOnClickListener(v -> submit());
    }

    /**
     * The extras are read at submit time, not in onCreate; if the launcher left one out,
     * getStringExtra gives null for that field.
     */
    private void submit() {
        ReportRequest request = new ReportRequest();
        request.reportId = getIntent().getStringExtra("report_id");
        request.reportType = getIntent().getStringExtra("report_type");
        request.content = ((EditText) findViewById(R.id.et_report_reason)).getText().toString();
        // observeOn moves the reply onto the main thread before onNext shows the toast and calls
        // finish.
        HttpClient.post("user/report", request, BaseResponse.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<BaseResponse>() {
                    @Override
                    public void onNext(BaseResponse response) {
                        ToastUtil.showToast(R.string.report_done);
                        finish();
                    }
                });
    }

    /**
     * The JSON keys come from SerializedName, so renaming these Java fields does not change the
     * request body.
     */
    static class ReportRequest extends BaseRequest {
        @SerializedName("reportId")
        String reportId;
        @SerializedName("reportType")
        String reportType;
        @SerializedName("content")
        String content;
    }
}
