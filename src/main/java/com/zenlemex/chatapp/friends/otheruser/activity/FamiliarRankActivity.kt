/*
 * Supplies MineListActivity with a title, the user/familiarRank path and the uid read from the
 * launching intent; start() opens it with that uid.
 */
package com.zenlemex.chatapp.friends.otheruser.activity

import android.content.Context
import android.content.Intent
import com.axiaodiao.moyouquliao.R
import com.zenlemex.chatapp.mine.MineListActivity

/**
 * 某用户的亲密度排行
 */
class FamiliarRankActivity : MineListActivity() {

    override fun getTitleRes(): Int = R.string.user_familiar_rank

    override fun getListPath(): String = "user/familiarRank"

    /**
     * May be null, since start accepts a null uid.
     */
    override fun getListUid(): String? = intent.getStringExtra(EXTRA_UID)

    companion object {
        private const val EXTRA_UID = "uid"

        fun start(context: Context, uid: String?) {
            context.startActivity(Intent(context, FamiliarRankActivity::class.java).putExtra(EXTRA_UID, uid))
        }
    }
}
