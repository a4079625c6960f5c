/*
 * Lists moments, optionally for one user, and shows the shared publish state above the list. The
 * list reloads from dynamic/list in several cases: when the view is created, when the tab is shown
 * or reselected, and when DynamicManager moves to PUBLISHED. Each reply replaces the whole list.
 * The state line is visible only while publishing or after a failure.
 */
package com.zenlemex.chatapp.dynamic.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.axiaodiao.moyouquliao.R;
import com.gj.basemodule.http.ApiObserver;
import com.gj.basemodule.listener.TabFragmentCallback;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zenlemex.chatapp.dynamic.DynamicManager;
import com.zenlemex.chatapp.dynamic.model.MomentModel;

import java.util.List;

import tv.zenlemex.core.network.HttpClient;
import tv.zenlemex.core.network.request.BaseRequest;

/** 动态列表（参数 uid：只看这个人的动态）；显示发布中、发布失败，发布成功后刷新 */
public class HomeDynamicFragment extends Fragment implements TabFragmentCallback {

    private ArrayAdapter<MomentModel> adapter;

    /**
     * uid is stored in arguments so it survives the fragment being recreated.
     */
    public static HomeDynamicFragment newInstance(String uid) {
        HomeDynamicFragment fragment = new HomeDynamicFragment();
        Bundle args = new Bundle();
        args.putString("uid", uid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_dynamic, container, false);
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1);
        ((ListView) view.findViewById(R.id.dynamic_list)).setAdapter(adapter);
        TextView state = view.findViewById(R.id.dynamic_publish_state);
        // The view lifecycle owner stops updates once the view is destroyed. LiveData also
        // delivers the current value when the view starts, so a PUBLISHED state left from earlier
        // triggers one more load besides the one below.
        DynamicManager.getInstance().publishState.observe(getViewLifecycleOwner(), s -> {
            state.setVisibility(s == DynamicManager.STATE_PUBLISHING || s == DynamicManager.STATE_FAILED ? View.VISIBLE : View.GONE);
            // The text is set for every state but only seen for the two visible ones: FAILED shows
            // the failed message and PUBLISHING the publishing one.
            state.setText(s == DynamicManager.STATE_FAILED ? R.string.main_publish_failed : R.string.main_publishing);
            if (s == DynamicManager.STATE_PUBLISHED) load();
        });
        load();
        return view;
    }

    private void load() {
        ListRequest request = new ListRequest();
        // getArguments is null when the fragment is built without newInstance; uid is then sent as
        // null.
        request.uid = getArguments() == null ? null : getArguments().getString("uid");
        // The anonymous TypeToken keeps the List<MomentModel> type at runtime so the reply can be
        // parsed as a list.
        HttpClient.<List<MomentModel>>post("dynamic/list", request, new TypeToken<List<MomentModel>>() {
        }.getType()).subscribe(new ApiObserver<List<MomentModel>>() {
            @Override
            public void onNext(List<MomentModel> moments) {
                // clear followed by addAll replaces the rows rather than appending, so repeated
                // loads never duplicate them.
                adapter.clear();
                adapter.addAll(moments);
            }
        });
    }

    @Override
    public void onTabShow() {
        // onTabShow can arrive before onCreateView; the null check skips loading until the adapter
        // exists.
        if (adapter != null) load();
    }

    @Override
    public void onTabHide() {
    }

    @Override
    public void onTabReselect() {
        // There is no null check here, so this path expects the view to have been created.
        load();
    }

    static class ListRequest extends BaseRequest {
        @SerializedName("uid")
        String uid;
    }
}
