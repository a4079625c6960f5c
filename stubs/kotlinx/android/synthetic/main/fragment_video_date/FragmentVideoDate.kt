// Stand-in for the Kotlin Android Extensions plugin (kotlinx.android.synthetic, gone from Kotlin 2): the views
// of layout fragment_video_date, looked up in the fragment's view as the plugin's generated code does.
package kotlinx.android.synthetic.main.fragment_video_date

import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.axiaodiao.moyouquliao.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout

val Fragment.recyclerView: RecyclerView
    get() = requireView().findViewById(R.id.recyclerView)

val Fragment.refreshLayout: SmartRefreshLayout
    get() = requireView().findViewById(R.id.refreshLayout)

val Fragment.tvTitle: View
    get() = requireView().findViewById(R.id.tvTitle)

val Fragment.emptyView: View
    get() = requireView().findViewById(R.id.emptyView)
