/*
 * Creates a family from the typed name and then opens that family's detail screen. Each tap on
 * confirm sends one create request. On success, the reply's fid is written to UserInfoConfig
 * before navigating. The activity then finishes, so back does not return to the form.
 */
package com.zenlemex.chatapp.activity

import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import com.axiaodiao.moyouquliao.R
import com.gj.basemodule.http.ApiObserver
import com.gj.basemodule.model.UserInfoConfig
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.zenlemex.chatapp.api.FamilyApi
import com.zenlemex.chatapp.model.response.FamilyCreateResponse

/**
 * 创建家族：填名字，建好后进入家族详情
 */
class CreateFamilyActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_family)
        findViewById<android.view.View>(R.id.family_create_confirm).setOnClickListener {
            // The name is read when confirm is tapped, not in onCreate, so the request carries
            // whatever is in the field at that moment. The subscription is disposed on ON_DESTROY,
            // so a reply that arrives after the screen has closed never reaches onNext.
            FamilyApi.getInstance().createFamily(findViewById<EditText>(R.id.family_create_name).text.toString())
                    .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(object : ApiObserver<FamilyCreateResponse>() {
                        override fun onNext(family: FamilyCreateResponse) {
                            UserInfoConfig.getInstance().fid = family.fid
                            FamilyDetailActivity.start(this@CreateFamilyActivity, family.fid)
                            // finish runs after starting the detail screen, so the create form
                            // leaves the back stack once the family exists.
                            finish()
                        }
                    })
        }
    }
}
