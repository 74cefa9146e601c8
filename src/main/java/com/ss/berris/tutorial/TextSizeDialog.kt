/*
 * Lets the user pick a text size from 5 to 16 on a wheel, previewing each choice over EventBus and
 * saving it only when loading starts. selectedSize stays 0 until the wheel moves, and
 * onLoadStarted uses that to decide whether to save.
 */
package com.ss.berris.tutorial

import android.app.Activity
import android.view.View
import com.aigestudio.wheelpicker.WheelPicker
import com.ss.a2is.termux.R
import com.ss.arison.model.OffsetValue
import org.greenrobot.eventbus.EventBus

class TextSizeDialog (activity: Activity, purchase: Boolean = true) : FontDialog(activity, purchase) {

    /**
     * Size held in configs at construction, with 11 passed to getTextSize; publishState re-posts
     * it.
     */
    private var currentSize = configs.getTextSize(11)
    private var selectedSize = 0

    override fun setContentLayout() {
        setLayout( R.layout.dialog_tutorial_text_appearance)

        val sizes = mutableListOf<Int>()
        // i from 0 to 11 gives twelve sizes, 5 through 16.
        for(i in 0..11) sizes.add(i + 5)

        val wp  = findViewById<View?>(R.id.btn_earn_points)
        val picker = findViewById<View?>(R.id.wheelPicker) as WheelPicker?
        picker?.data = sizes
        picker?.selectedItemPosition = sizes.indexOf(currentSize)
        picker?.setOnWheelChangeListener(object: WheelPicker.OnWheelChangeListener {
            override fun onWheelSelected(position: Int) {
                wp?.isEnabled = true
                // Enables the apply button and posts the size as an OffsetValue for live preview;
                // nothing is saved here.
                selectedSize = sizes[position]
                EventBus.getDefault().post(OffsetValue(sizes[position]))
            }

            override fun onWheelScrolled(offset: Int) {
            }

            override fun onWheelScrollStateChanged(state: Int) {
            }
        })
    }

    override fun publishState() {
        super.publishState()
        EventBus.getDefault().post(OffsetValue(currentSize))
    }

    override fun onLoadStarted() {
        // 0 means the wheel was never moved, so the stored size is kept; saving happens before
        // super.onLoadStarted runs.
        if(selectedSize > 0){
            configs.setTextSize(selectedSize)
        }
        super.onLoadStarted()
    }
}
