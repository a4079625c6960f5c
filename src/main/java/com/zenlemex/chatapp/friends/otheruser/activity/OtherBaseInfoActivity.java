/*
 * Lists a user's basic info entries that the caller passes in. start puts the BaseInfoModel list
 * into the Intent as a parcelable array-list extra, and initView builds a vertical RecyclerView
 * whose MultiTypeAdapter renders each BaseInfoModel with OtherBaseInfoItemViewBinder. initData
 * then reads the list back from the Intent and gives it to that adapter, so it relies on initView
 * having already created the adapter. The back button only finishes the activity.
 */
package com.zenlemex.chatapp.friends.otheruser.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.axiaodiao.moyouquliao.R;
import com.gj.basemodule.base.BaseMFragmentActivity;
import com.zenlemex.chatapp.model.BaseInfoModel;
import com.zenlemex.chatapp.friends.otheruser.itembinder.OtherBaseInfoItemViewBinder;

import java.util.ArrayList;

import me.drakeet.multitype.MultiTypeAdapter;

public class OtherBaseInfoActivity extends BaseMFragmentActivity {

    /**
     * Extra key written by start and read by initData; both sides must use the same key or the
     * list arrives as null.
     */
    private static final String INFO_LIST_KEY = "INFO_LIST";

    private TextView titleView;
    private RecyclerView recyclerView;
    private MultiTypeAdapter adapter;

    /**
     * Holds the list from the Intent so the adapter's items stay referenced by this activity; it
     * stays null when no list was passed.
     */
    private ArrayList<BaseInfoModel> infoList;

    /**
     * The list travels as a parcelable extra, so BaseInfoModel must be Parcelable; an empty list
     * gives an empty page.
     */
    public static void start(Context context, ArrayList<BaseInfoModel> infoList) {
        Intent starter = new Intent(context, OtherBaseInfoActivity.class);
        starter.putParcelableArrayListExtra(INFO_LIST_KEY, infoList);
        context.startActivity(starter);
    }

    @Override
    public void initView() {
        titleView = activity.findViewById(R.id.tvTitle);

        titleView.setText(R.string.info_tag);
        recyclerView = activity.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new MultiTypeAdapter();
        // Registering the binder for BaseInfoModel is what lets the adapter render the items that
        // initData supplies.
        adapter.register(BaseInfoModel.class, new OtherBaseInfoItemViewBinder());
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        // Back only finishes this activity; no result is returned to the caller.
        activity.findViewById(R.id.rlBack).setOnClickListener(v->{closeActivity();});
    }

    private void closeActivity() {
        activity.finish();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        final Intent intent = getIntent();
        // Returns null when the activity was started without the extra, for example by code other
        // than start.
        ArrayList<BaseInfoModel> infoList = intent.getParcelableArrayListExtra(INFO_LIST_KEY);
        // On a null list the adapter keeps no items and the page stays empty instead of failing.
        if (infoList != null) {
            this.infoList = infoList;
            //刷新数据
            adapter.setItems(this.infoList);
            // A full refresh is used because the whole item list is replaced at once.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_other_base_info;
    }
}
