/*
 * A status widget that shows battery level, memory and storage as animated numbers and progress
 * lines in a font loaded from assets. onStart reveals the three groups by chaining fade-ins, each
 * starting in the end callback of the previous one. Memory and storage are each read once per
 * onStart, right after their group has faded in. Battery values are pushed through onBatteryLevel
 * whenever they arrive, even if the battery group is not yet visible.
 */
package com.ss.arison.plugins.imp

import anim.SimpleAnimatorListener
import android.animation.Animator
import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ss.aris.open.console.Console
import com.ss.arison.R
import com.ss.arison.plugins.AbsStatusPlugin
import com.ss.views.NumberAnimTextView
import com.ss.views.ProgressLineView

class BatteryMemoryStoragePlugin(
    context: Context,
    console: Console,
    parent: ViewGroup?
) : AbsStatusPlugin(context, console, parent) {

    lateinit var batteryTv: NumberAnimTextView
    lateinit var batteryView: ProgressLineView
    lateinit var memoryTv: NumberAnimTextView
    lateinit var memoryView: ProgressLineView
    lateinit var storageTv: NumberAnimTextView
    lateinit var storageView: ProgressLineView

    /**
     * Fades v to full opacity over 230 ms and calls end once the animation finishes. This is what
     * lets calls nest into a sequence of 230, 460 and 690 ms.
     */
    private fun fadeIn(v: View, end: () -> Unit) {
        v.animate()
            .alpha(1f)
            .setDuration(230)
            .setListener(object : SimpleAnimatorListener() {
                override fun onAnimationEnd(animation: Animator) {
                    end.invoke()
                }
            })
            .start()
    }

    override fun createContentView(parent: ViewGroup): View {
        return LayoutInflater.from(hostContext).inflate(R.layout.layout_plugin_beth, parent, false).apply {
            batteryTv = findViewById(R.id.batteryTv)
            batteryView = findViewById(R.id.batteryProgress)
            memoryTv = findViewById(R.id.memoryTv)
            memoryView = findViewById(R.id.memoryProgress)
            storageTv = findViewById(R.id.storageTv)
            storageView = findViewById(R.id.storageProgress)
            // Typeface.createFromAsset throws a RuntimeException if "future3.ttf" is not among the
            // host assets.
            val typeface = Typeface.createFromAsset(hostContext.assets, "future3.ttf")
            batteryTv.typeface = typeface
            memoryTv.typeface = typeface
            storageTv.typeface = typeface
        }
    }

    override fun onStart() {
        super.onStart()

        // Battery, memory and storage groups fade in one after another
        fadeIn(contentView.findViewById(R.id.viewGroupBattery)) {
            fadeIn(contentView.findViewById(R.id.viewGroupMemory)) {
                // This sample is taken about 460 ms after onStart, when the memory group has
                // finished fading in. It is not refreshed until the next onStart.
                val memoryPercent = getAvailableMemoryPercent()
                memoryTv.setNumberString("$memoryPercent")
                memoryView.animateTo(memoryPercent)
                fadeIn(contentView.findViewById(R.id.viewGroupStorage)) {
                    // Storage is read last, about 690 ms after onStart, and only once per onStart.
                    val storagePercent = getAvailableStoragePercent()
                    storageTv.setNumberString("$storagePercent")
                    storageView.animateTo(storagePercent)
                }
            }
        }
    }

    override fun onBatteryLevel(level: Int) {
        // The progress line and the number receive the same level, so a level of 57 shows "57" and
        // animates the line to 57.
        batteryView.animateTo(level)
        batteryTv.setNumberString("$level")
    }

    override val title: String get() {
        return ""
    }
}
