/*
 * Builds its layout in code: a vertical root with the nickname title and a publish button, then
 * the user's dynamic fragment added to the same root.
 */
package com.zenlemex.chatapp.dynamic.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.axiaodiao.moyouquliao.R
import com.zenlemex.chatapp.dynamic.fragment.HomeDynamicFragment

/** 某人的动态：标题是昵称，下面是他的动态列表和「发布」 */
class DynamicActivity : AppCompatActivity() {

    companion object {
        fun start(context: Context, id: String?, nickname: String?) {
            // Both extras may be null; the title is then empty and the fragment is created with a
            // null id.
            context.startActivity(Intent(context, DynamicActivity::class.java).putExtra("id", id).putExtra("nickname", nickname))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The root needs this resource id so the fragment transaction can add into it.
        val root = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL; id = R.id.dynamic_activity_root }
        root.addView(TextView(this).apply { text = intent.getStringExtra("nickname") })
        root.addView(Button(this).apply { setText(R.string.main_publish); setOnClickListener(DynamicActivityClickListener) })
        setContentView(root)
        // Only on first creation; a recreated activity gets its fragment back from saved state,
        // inside a root rebuilt with the same id.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.dynamic_activity_root, HomeDynamicFragment.newInstance(intent.getStringExtra("id"))).commit()
        }
    }
}
