// Stand-in for the Kotlin Android Extensions plugin (kotlinx.android.synthetic, gone from Kotlin 2): the views
// of layout activity_video_date_detail, looked up in the activity as the plugin's generated code does.
package kotlinx.android.synthetic.main.activity_video_date_detail

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.axiaodiao.moyouquliao.R
import com.tencent.rtmp.ui.TXCloudVideoView

val Activity.civHead: ImageView get() = findViewById(R.id.civHead)
val Activity.ivHead: ImageView get() = findViewById(R.id.ivHead)
val Activity.ivBg: ImageView get() = findViewById(R.id.ivBg)
val Activity.tvName: TextView get() = findViewById(R.id.tvName)
val Activity.tvCity: TextView get() = findViewById(R.id.tvCity)
val Activity.tvGender: TextView get() = findViewById(R.id.tvGender)
val Activity.tvSave: TextView get() = findViewById(R.id.tvSave)
val Activity.tvSaveSpend: TextView get() = findViewById(R.id.tvSaveSpend)
val Activity.rlInfo: View get() = findViewById(R.id.rlInfo)
val Activity.vSave: View get() = findViewById(R.id.vSave)
val Activity.ivBack: View get() = findViewById(R.id.ivBack)
val Activity.ivClose: View get() = findViewById(R.id.ivClose)
val Activity.ivPlay: View get() = findViewById(R.id.ivPlay)
val Activity.rlRoot: View get() = findViewById(R.id.rlRoot)
val Activity.txcVideoView: TXCloudVideoView get() = findViewById(R.id.txcVideoView)
