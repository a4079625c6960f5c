/*
 * Shows a family's announcement text. The fid arrives as an extra set by start, and onCreate
 * fetches the family detail with page 0. Only the announcement field of the reply's family block
 * is used.
 */
package com.zenlemex.chatapp.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import com.axiaodiao.moyouquliao.R
import com.gj.basemodule.http.ApiObserver
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.zenlemex.chatapp.api.FamilyApi
import com.zenlemex.chatapp.model.response.FamilyDetailResponse

/**
 * 家族公告
 */
class FamilyDeclarationActivity : AppCompatActivity() {

    companion object {
        /**
         * The key is private, so start is the only way to hand a fid to this screen.
         */
        private const val FID_KEY = "FID_KEY"

        /**
         * fid may be null; it is put in the intent as it is and passed unchanged to
         * getFamilyDetail.
         */
        fun start(context: Context, fid: String?) {
            context.startActivity(Intent(context, FamilyDeclarationActivity::class.java).putExtra(FID_KEY, fid))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_family_declaration)
        // Page 0 is requested because only the family block is read here, not the member list. The
        // call is tied to ON_DESTROY, so the text view is not updated after the screen is gone.
        FamilyApi.getInstance().getFamilyDetail(intent.getStringExtra(FID_KEY), 0)
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(object : ApiObserver<FamilyDetailResponse>() {
                    override fun onNext(detail: FamilyDetailResponse) {
                        findViewById<TextView>(R.id.family_declaration_text).text = detail.family.announcement
                    }
                })
    }
}
