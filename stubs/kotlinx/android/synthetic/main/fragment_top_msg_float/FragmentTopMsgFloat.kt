// Stand-in for the Kotlin Android Extensions plugin (kotlinx.android.synthetic, gone from Kotlin 2): the views
// of layout fragment_top_msg_float, looked up in the fragment's view as the plugin's generated code does.
package kotlinx.android.synthetic.main.fragment_top_msg_float

import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.gj.rong.R

/**
 * Throws without a view; the plugin gave null.
 */
val Fragment.llContent: LinearLayout
    get() = requireView().findViewById(R.id.llContent)
