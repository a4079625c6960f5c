/*
 * Opens a MineListActivity screen titled exclusive_angel that reads its list from user/myAngel;
 * start launches it from any Context.
 */
package com.zenlemex.chatapp.mine

import android.content.Context
import android.content.Intent
import com.axiaodiao.moyouquliao.R

/**
 * 我的专属天使
 */
class MyAngelActivity : MineListActivity() {

    override fun getTitleRes(): Int = R.string.exclusive_angel

    override fun getListPath(): String = "user/myAngel"

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, MyAngelActivity::class.java))
        }
    }
}
