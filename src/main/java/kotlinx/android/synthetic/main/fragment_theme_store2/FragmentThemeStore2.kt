package kotlinx.android.synthetic.main.fragment_theme_store2

import android.view.View
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ss.a2is.termux.R

/** The views of fragment_theme_store2, found by id in the fragment showing it. */
val Fragment.swipeRefreshLayout: SwipeRefreshLayout
    get() = view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)!!

/**
 * As with swipeRefreshLayout, each read searches the current view again. It throws when there is
 * no view or no such id.
 */
val Fragment.app_theme_rv: RecyclerView
    get() = view!!.findViewById<RecyclerView>(R.id.app_theme_rv)!!

val Fragment.my_collections_rv: RecyclerView
    get() = view!!.findViewById<RecyclerView>(R.id.my_collections_rv)!!

val Fragment.collection_empty_hint: TextView
    get() = view!!.findViewById<TextView>(R.id.collection_empty_hint)!!

val Fragment.campaign_cardview: CardView
    get() = view!!.findViewById<CardView>(R.id.campaign_cardview)!!

val Fragment.campaign_group: View
    get() = view!!.findViewById<View>(R.id.campaign_group)!!
