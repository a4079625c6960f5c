/*
 * Shows one moment and its comments in a plain ListView. A header TextView holds the moment and
 * each row is a comment, both displayed through MomentModel.toString. The moment id comes from the
 * momentId extra; onCreate posts it once and fills both views from the reply.
 */
package com.zenlemex.chatapp.dynamic.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.gj.basemodule.http.ApiObserver
import com.google.gson.annotations.SerializedName
import com.zenlemex.chatapp.dynamic.model.MomentModel
import tv.zenlemex.core.network.HttpClient
import tv.zenlemex.core.network.request.BaseRequest

/** 一条动态和它的评论（从评论通知进来时 commentId 是那条评论） */
class DynamicDetailActivity : AppCompatActivity() {

    companion object {
        fun start(context: Context, momentId: String?, fromComment: Boolean, commentId: String?, nickname: String?, showComments: Boolean) {
            context.startActivity(Intent(context, DynamicDetailActivity::class.java).putExtra("momentId", momentId)
                .putExtra("commentId", commentId).putExtra("nickname", nickname))
        }
    }

    /**
     * Serialized as a body with an id key; a missing momentId extra gives a null id.
     */
    class DetailRequest(@SerializedName("id") val id: String?) : BaseRequest()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val list = ListView(this)
        val header = TextView(this)
        /**
         * The header is added before the adapter is set, the order older ListView versions
         * require.
         */
        list.addHeaderView(header)
        val comments = ArrayAdapter<MomentModel>(this, android.R.layout.simple_list_item_1)
        list.adapter = comments
        setContentView(list)
        HttpClient.post("dynamic/detail", DetailRequest(intent.getStringExtra("momentId")), MomentModel::class.java)
            .subscribe(object : ApiObserver<MomentModel>() {
                override fun onNext(moment: MomentModel) {
                    header.text = moment.toString()
                    // orEmpty turns a null comments list into an empty one, so addAll is never
                    // given null.
                    comments.addAll(moment.comments.orEmpty())
                }
            })
    }
}
