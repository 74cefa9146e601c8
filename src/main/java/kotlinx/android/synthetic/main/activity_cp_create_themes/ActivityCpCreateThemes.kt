package kotlinx.android.synthetic.main.activity_cp_create_themes

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ss.a2is.termux.R

/** The views of activity_cp_create_themes, found by id in the activity. */
val Activity.screenshot_group: View get() = findViewById(R.id.screenshot_group)!!
/**
 * Each read looks the view up again and throws if the layout lacks the id.
 */
val Activity.screenshot: ImageView get() = findViewById(R.id.screenshot)!!
val Activity.button: TextView get() = findViewById(R.id.button)!!
