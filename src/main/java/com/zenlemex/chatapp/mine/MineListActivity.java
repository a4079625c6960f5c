/*
 * Base for screens that show one server list as plain text rows. A subclass names the title and
 * the list endpoint, and may say whose list it is. loadData posts that uid to the endpoint,
 * expects a JSON array back and turns each element into one line through lines. The request is
 * disposed when the activity is destroyed.
 */
package com.zenlemex.chatapp.mine;

import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.axiaodiao.moyouquliao.R;
import com.calridex.audiochat.onevone.observer.BaseObserver;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.util.ArrayList;
import java.util.List;

import tv.zenlemex.core.network.HttpClient;
import tv.zenlemex.core.network.request.BaseRequest;

/**
 * 只列出一组条目的「我的」页面（礼物、亲密度排行、天使、观看记录、粉丝勋章）：从后台取列表，一条一行
 */
public abstract class MineListActivity extends BaseMFragmentActivity {

    protected abstract int getTitleRes();

    /** 列表接口 */
    protected abstract String getListPath();

    /** 列表属于谁；null 为我 */
    protected String getListUid() {
        // Left null here, so the request's uid is null unless a subclass returns one.
        return null;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.mine_list_page;
    }

    @Override
    protected void initTitleData() {
        ((TextView) findViewById(R.id.tvTitle)).setText(getTitleRes());
        findViewById(R.id.rlBack).setOnClickListener(v -> onBackPressed());
    }

    @Override
    public void loadData() {
        ListRequest request = new ListRequest();
        request.uid = getListUid();
        HttpClient.post(getListPath(), request, JsonArray.class)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<JsonArray>() {
                    @Override
                    public void onNext(JsonArray items) {
                        ListView listView = findViewById(R.id.lv_mine_list);
                        listView.setAdapter(new ArrayAdapter<>(mActivity, android.R.layout.simple_list_item_1, lines(items)));
                    }
                });
    }

    /** 每条显示其昵称或名称 */
    static List<String> lines(JsonArray items) {
        List<String> lines = new ArrayList<>();
        for (JsonElement item : items) {
            // An object shows its nickname, or its name when there is no nickname key; any other
            // element is shown as it is. For [{"nickname":"Ann"}, {"name":"Cats"}, "Bo", {"id":7}]
            // the lines are Ann, Cats, Bo and an empty line.
            JsonObject object = item.isJsonObject() ? item.getAsJsonObject() : null;
            JsonElement name = object == null ? item : object.has("nickname") ? object.get("nickname") : object.get("name");
            // A missing key or a JSON null becomes an empty line instead of being skipped.
            lines.add(name == null || name.isJsonNull() ? "" : name.getAsString());
        }
        return lines;
    }

    static class ListRequest extends BaseRequest {
        @SerializedName("uid")
        String uid;
    }
}
