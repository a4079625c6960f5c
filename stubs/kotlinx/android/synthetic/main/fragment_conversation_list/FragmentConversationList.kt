// Stand-in for the Kotlin Android Extensions plugin (kotlinx.android.synthetic, gone from Kotlin 2): the views
// of layout fragment_conversation_list, looked up in the fragment's view as the plugin's generated code does.
package kotlinx.android.synthetic.main.fragment_conversation_list

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.ui.widget.SuperLoadingLayout
import com.gj.rong.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * Throws without a view; the plugin's lookup gave null instead.
 */
val Fragment.recycleView: RecyclerView
    get() = requireView().findViewById(R.id.recycleView)

val Fragment.refreshLayout: SmartRefreshLayout
    get() = requireView().findViewById(R.id.refreshLayout)

val Fragment.loadingPager: SuperLoadingLayout
    get() = requireView().findViewById(R.id.loadingPager)
