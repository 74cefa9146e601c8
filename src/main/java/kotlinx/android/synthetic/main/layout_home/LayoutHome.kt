package kotlinx.android.synthetic.main.layout_home

import android.app.Activity
import android.widget.TextView
import com.ss.a2is.termux.R

/** The views of layout_home, found by id in the activity showing it. */
val Activity.initTextView: TextView
    get() = findViewById<TextView>(R.id.initTextView)!!
