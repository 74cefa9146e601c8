package com.chad.library.adapter.base

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.listener.OnItemClickListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class QuickAdapterTest {

    class Row(val text: String, private val type: Int) : MultiItemEntity {
        override fun getItemType() = type
    }

    @Test
    fun bindsEachItemInTheLayoutOfItsTypeAndDispatchesATap() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val adapter = object : BaseMultiItemQuickAdapter<Row, BaseViewHolder>() {
            init {
                addItemType(0, android.R.layout.simple_list_item_1)
                addItemType(1, android.R.layout.simple_list_item_2)
            }

            override fun convert(helper: BaseViewHolder, item: Row) {
                helper.setText(android.R.id.text1, item.text)
            }
        }
        val list = RecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = adapter
        adapter.setNewData(listOf(Row("a", 0), Row("b", 1)))
        adapter.addData(Row("c", 0))
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 800)

        assertEquals(3, list.childCount)
        assertEquals(listOf("a", "b", "c"),
                (0..2).map { list.getChildAt(it).findViewById<TextView>(android.R.id.text1).text.toString() })
        // The second row took the two-line layout of its type, the others the one-line layout.
        assertNotNull(list.getChildAt(1).findViewById(android.R.id.text2))
        assertNull(list.getChildAt(2).findViewById(android.R.id.text2))

        val tapped = mutableListOf<Any?>()
        list.addOnItemTouchListener(object : OnItemClickListener() {
            override fun onSimpleItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                tapped += adapter.getItem(position)
            }
        })
        val row = list.getChildAt(1)
        val x = row.left + row.width / 2f
        val y = row.top + row.height / 2f
        val time = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
        assertEquals(listOf(adapter.data[1]), tapped)
    }
}
