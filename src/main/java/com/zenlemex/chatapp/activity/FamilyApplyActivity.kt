/*
 * Hosts the join-request list fragment and wires the refuse-all button to it.
 */
package com.zenlemex.chatapp.activity

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.axiaodiao.moyouquliao.R
import com.zenlemex.chatapp.fragments.FamilyApplyFragment

/**
 * 入族申请列表，"全部拒绝"拒绝所有待处理的申请
 */
class FamilyApplyActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_family_apply)
        // Added only on first creation; after recreation the restored fragment is reused, and the
        // button finds it by container id.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.family_apply_list, FamilyApplyFragment.newInstance())
                    .commit()
        }
        // The cast assumes the container holds a FamilyApplyFragment.
        findViewById<View>(R.id.family_apply_refuse_all).setOnClickListener {
            (supportFragmentManager.findFragmentById(R.id.family_apply_list) as FamilyApplyFragment).rejectAllPending()
        }
    }
}
