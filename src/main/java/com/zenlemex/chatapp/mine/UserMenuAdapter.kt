/*
 * Adapts a fixed list of UserMenuBean to grid cells, each drawn from item_user_menu with the
 * item's icon and title; a subclass can change the drawing by overriding bindItem.
 */
package com.zenlemex.chatapp.mine

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.axiaodiao.moyouquliao.R
import com.zenlemex.chatapp.model.UserMenuBean

/**
 * 「我的」页菜单格子：图标和标题；条目类型即菜单类型
 */
open class UserMenuAdapter(private val context: Context?, private val items: List<UserMenuBean>) : BaseAdapter() {

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): UserMenuBean = items[position]

    /**
     * The position serves as the id, so ids are only stable while the list is unchanged.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    /**
     * ListView needs each returned type to be non-negative and below getViewTypeCount.
     */
    override fun getItemViewType(position: Int): Int = items[position].type

    /** 菜单类型（UserFragment.MENU_*）都小于此数 */
    override fun getViewTypeCount(): Int = 16

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled view is rebound rather than inflated again; all types share one layout, so
        // any recycled cell fits.
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_user_menu, parent, false)
        bindItem(view, position)
        return view
    }

    open fun bindItem(convertView: View, position: Int) {
        val item = items[position]
        convertView.findViewById<ImageView>(R.id.iv_user_menu_icon).setImageResource(item.icon)
        convertView.findViewById<TextView>(R.id.tv_user_menu_title).text = item.title
    }
}
