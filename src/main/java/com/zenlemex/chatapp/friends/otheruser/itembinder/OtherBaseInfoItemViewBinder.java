/*
 * MultiType binder: onCreateViewHolder inflates one row and keeps its two TextViews in a Holder,
 * and onBindViewHolder copies a BaseInfoModel's name and value into them each time the row is
 * reused.
 */
package com.zenlemex.chatapp.friends.otheruser.itembinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.axiaodiao.moyouquliao.R;
import com.zenlemex.chatapp.model.BaseInfoModel;

import me.drakeet.multitype.ItemViewBinder;

/** 基础资料列表的一行：名称和值 */
public class OtherBaseInfoItemViewBinder extends ItemViewBinder<BaseInfoModel, OtherBaseInfoItemViewBinder.Holder> {

    /**
     * Looks the views up once per inflated row, so binding needs no findViewById.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView value;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.base_info_name);
            value = view.findViewById(R.id.base_info_value);
        }
    }

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new Holder(inflater.inflate(R.layout.item_other_base_info, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull BaseInfoModel item) {
        // Both fields are set on every bind, so a recycled row never shows the previous item's
        // text.
        holder.name.setText(item.name);
        holder.value.setText(item.value);
    }
}
