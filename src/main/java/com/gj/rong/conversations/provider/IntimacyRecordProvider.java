package com.gj.rong.conversations.provider;

import com.google.gson.annotations.SerializedName;

import io.reactivex.Observable;
import tv.zenlemex.core.network.HttpClient;
import tv.zenlemex.core.network.request.BaseRequest;

/** Reports the intimacy a message or a gift brought to the server. */
public class IntimacyRecordProvider {
    public Observable<Object> report(String targetId, int intimacy, long sendTime) {
        ReportRequest request = new ReportRequest();
        request.targetId = targetId;
        request.intimacy = intimacy;
        request.sendTime = sendTime;
        return HttpClient.post("chat/intimacyRecord", request, Object.class);
    }

    static class ReportRequest extends BaseRequest {
        @SerializedName("targetId")
        String targetId;
        @SerializedName("intimacy")
        int intimacy;
        @SerializedName("sendTime")
        long sendTime;
    }
}
