/*
 * Shows a dialog that cannot be cancelled. It lists the remotely configured theme ids as a
 * schedule that unlocks one theme per configured gap, counted from the stored push-receive time. A
 * row's button is disabled with a countdown until its slot is due. Once due, it is disabled as
 * applied if the id is among the applied themes; otherwise it applies the locally stored Theme2
 * and dismisses. The list scrolls to the first due, unapplied row, and callers supply the
 * after-apply callback through showThen.
 */
package app.dorvira

import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.activeandroid.query.Select
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ss.a2is.termux.R
import com.ss.aris.open.util.TimeUtil
import com.ss.berris.LaunchInfo
import com.ss.berris.ads.AdConfig
import com.ss.berris.configs.ThemeApplier
import com.ss.berris.impl.AppPreferences
import com.ss.berris.themes.Theme2
import com.ss.common.WrapImageLoader
import indi.shinado.piping.config.InternalConfigs
import com.bravonex.another.ptsd.alarm.AlarmPrefs
import analytics.firebase.RemoteConfigHelper
import org.greenrobot.eventbus.EventBus

/**
 * from is both the analytics event prefix and a mode switch: when it equals applyTag, the title
 * changes, the subtitle hides and applying also posts a LaunchInfo event.
 */
class ApplyThemeDialog(context: Context, from: String) : Dialog(context, R.style.MGDialog) {

    companion object {
        val applyTag = "applyTh"
    }

    private var onApplied: () -> Unit = {}

    init {
        AlarmPrefs.trackEvent(context, "${from}_show")

        setContentView(R.layout.dialog_apply_ddaily_free_theme)
        // Back presses and outside taps do not close it; only the cancel button or a row button
        // dismisses.
        setCancelable(false)

        if (applyTag == from) {
            findViewById<TextView>(R.id.redeem_title).setText(R.string.apply_daily_themes_content_with_ads)
            findViewById<TextView>(R.id.redeem_subtitle).visibility = View.GONE
        }

        findViewById<View>(R.id.btn_cancel).setOnClickListener { dismiss() }

        // configured gap is in hours, converted to milliseconds
        val gap = RemoteConfigHelper().getInt(RemoteConfigHelper.alarmGapInHours) * 3600000L

        val appPrefs = AppPreferences(context)
        val applied = InternalConfigs(context).getAppliedThemesIds()
        var startTime = appPrefs.receivePushTime
        // Zero means no push time was saved yet; using now makes the first row due at once and
        // each later row one more gap away.
        if (startTime == 0L) {
            startTime = System.currentTimeMillis()
        }
        val ids = DorviRaNotifier.getAppliedThemeIds(context)

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = object :BaseQuickAdapter<Int, BaseViewHolder>(R.layout.layout_item_daily_theme, ids) {
            override fun convert(helper: BaseViewHolder, item: Int) {
                WrapImageLoader.getInstance().displayImage(
                        DorviRaNotifier.getBannerUrl(item),
                        helper.getView<ImageView>(R.id.banner))

                val index = helper.adapterPosition
                // Row n is due at startTime + n * gap; e.g. with a 24-hour gap, row 2 opens
                // 172,800,000 ms after startTime, and diff stays negative until then.
                val due = startTime + index * gap
                val diff = System.currentTimeMillis() - due
                if (diff  < 0) {
                    helper.setEnabled(R.id.button, false)
                    // -diff is the time still left, so the label shows the apply-in text followed
                    // by that duration broken down.
                    helper.setText(R.id.button, context.getString(R.string.apply_in) + " " + TimeUtil.getDurationBreakdown(-diff))
                } else {
                    // Applied ids are held as strings, so the Int id is converted before the
                    // lookup.
                    if (applied.contains(item.toString())) {
                        helper.setEnabled(R.id.button, false)
                        helper.setText(R.id.button, R.string.applied)
                    } else {
                        helper.setEnabled(R.id.button, true)
                        helper.setText(R.id.button, R.string.apply)
                    }
                }

                helper.setOnClickListener(R.id.button) {
                    // The theme must already be stored locally under sId; if it is not, nothing is
                    // applied, tracked or called back, but the dialog still closes.
                    val theme = Select().from(Theme2::class.java).where("sId = ?", item).executeSingle<Theme2>()
                    if (theme != null) {
                        AlarmPrefs.trackEvent(context, "${from}_apply")
                        ThemeApplier.applyThemeJson(context, theme.themeJson(), "", theme.themeId())
                        if (applyTag == from) {
                            EventBus.getDefault().post(LaunchInfo("daily", true, AdConfig.getAdIndex()))
                        }

                        onApplied()
                    }
                    dismiss()
                }
            }
        }

        // scroll to the first theme that is already due but not applied yet
        for ((index, item) in ids.withIndex()) {
            val due = startTime + index * gap
            val diff = System.currentTimeMillis() - due
            if (diff  >= 0) {
                if (!applied.contains(item.toString())) {
                    // The scroll is deferred 350 ms instead of run during construction; if no row
                    // is both due and unapplied, the list stays at the top.
                    Handler().postDelayed({ layoutManager.scrollToPositionWithOffset(index, 0) }, 350)
                    break
                }
            }
        }

        // Leaves the callback empty so a plain show() does nothing extra after applying; showThen
        // replaces it.
        onApplied = {}
    }

    fun showThen(then: () -> Unit) {
        // The row buttons read onApplied at click time, so setting it here before show() is
        // enough.
        onApplied = then
        show()
    }
}
