package kotlinx.android.synthetic.main.fragment_earn_points

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.ss.a2is.termux.R
import com.ss.views.CodingTextView
import com.ss.views.NumberAnimTextView
import com.ss.views.ProgressLineView

/** The views of fragment_earn_points, found by id in the fragment's view. */
private fun <T : View> Fragment.find(id: Int): T = view!!.findViewById<T>(id)!!

/**
 * Each read searches the fragment's view anew. It throws while the fragment has no view, or when
 * the id is missing.
 */
val Fragment.recyclerView: RecyclerView get() = find(R.id.recyclerView)
val Fragment.btn_earn_points: View get() = find(R.id.btn_earn_points)
val Fragment.progress_earn_point: View get() = find(R.id.progress_earn_point)
val Fragment.agent_points_tv: TextView get() = find(R.id.agent_points_tv)
val Fragment.agent_points_progressView: ProgressLineView get() = find(R.id.agent_points_progressView)
val Fragment.number_animation_group: View get() = find(R.id.number_animation_group)
val Fragment.number_animation_background: View get() = find(R.id.number_animation_background)
val Fragment.number_hint_tv: CodingTextView get() = find(R.id.number_hint_tv)
val Fragment.number_animation_tv: NumberAnimTextView get() = find(R.id.number_animation_tv)
