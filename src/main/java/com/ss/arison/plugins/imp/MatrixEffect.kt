package com.ss.arison.plugins.imp

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import androidx.core.graphics.ColorUtils
import kotlin.random.Random

/**
 * "Digital rain": columns of glyphs falling down the view, each with a fading trail, while started.
 */
class MatrixEffect(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.GREEN
        // The text size also sets the cell size: columns and rows are the view size divided by it.
        textSize = 12 * resources.displayMetrics.density
    }
    private val handler = Handler(Looper.getMainLooper())
    /** Row of each column's head; a negative row is still above the view. */
    private var heads = IntArray(0)
    private var glyphs = CharArray(0)
    private var rows = 0
    private var running = false

    private val frame = object : Runnable {
        override fun run() {
            if (!running) return
            for (i in heads.indices) {
                // Each frame moves every head down one row, every 80 ms.
                heads[i]++
                // A column that has fallen out of sight starts again at a random height above.
                if (heads[i] - TRAIL > rows) heads[i] = -Random.nextInt(rows + 1)
                // floorMod keeps negative rows inside the column. With 20 rows, head -3 writes
                // slot 17.
                glyphs[i * rows + Math.floorMod(heads[i], rows)] = GLYPHS[Random.nextInt(GLYPHS.length)]
            }
            invalidate()
            handler.postDelayed(this, FRAME_INTERVAL)
        }
    }

    fun start() {
        // Without this guard a second start would post a second frame chain and double the speed.
        if (running) return
        running = true
        handler.post(frame)
    }

    fun stop() {
        running = false
        handler.removeCallbacks(frame)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // At least one column and one row, so the arrays are never empty and floorMod never
        // divides by zero.
        val columns = maxOf(1, (w / paint.textSize).toInt())
        rows = maxOf(1, (h / paint.textSize).toInt())
        // Glyphs are stored column by column at i * rows + row. A resize restarts every column
        // above the view.
        heads = IntArray(columns) { -Random.nextInt(rows + 1) }
        glyphs = CharArray(columns * rows) { GLYPHS[Random.nextInt(GLYPHS.length)] }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val base = paint.color
        val size = paint.textSize
        for (i in heads.indices) {
            for (t in 0 until TRAIL) {
                // Alpha is 255 * (12 - t) / 12: 255 at the head down to 21 at the trail's end.
                val row = heads[i] - t
                if (row < 0 || row >= rows) continue
                // The head is brightest; the trail fades out behind it.
                paint.color = ColorUtils.setAlphaComponent(base, 255 * (TRAIL - t) / TRAIL)
                // y is the text baseline, at the bottom of the row's cell.
                canvas.drawText(glyphs, i * rows + row, 1, i * size, (row + 1) * size, paint)
            }
        }
        // The loop changed the paint alpha, so the base colour is put back for the next draw.
        paint.color = base
    }

    companion object {
        private const val TRAIL = 12
        private const val FRAME_INTERVAL = 80L
        private const val GLYPHS = "0123456789ABCDEFZｦｱｳｴｵｶｷｹｺｻｼｽｾｿﾀﾂﾃﾅﾆﾇﾈﾊﾋﾎﾏﾐﾑﾒﾓﾔﾕﾗﾘﾜ"
    }
}
