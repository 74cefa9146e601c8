package anim

import android.content.Context
import android.graphics.Camera
import android.view.animation.Animation
import android.view.animation.Transformation

/**
 * Turns a view about its vertical axis through (centerX, centerY), from one angle to another, moving it
 * depthZ back (reverse) or forward as it goes; depthZ is in dp.
 */
class Rotate3dAnimation(
    context: Context,
    private val fromDegrees: Float,
    private val toDegrees: Float,
    private val centerX: Float,
    private val centerY: Float,
    depthZ: Float,
    private val reverse: Boolean
) : Animation() {

    /**
     * Converted from dp to pixels once, with the density of the given context; e.g. depthZ 300 at
     * density 2 is 600 px.
     */
    private val depth = depthZ * context.resources.displayMetrics.density
    private var camera: Camera? = null

    override fun initialize(width: Int, height: Int, parentWidth: Int, parentHeight: Int) {
        super.initialize(width, height, parentWidth, parentHeight)
        // The Camera exists only after initialize; until then applyTransformation returns without
        // changing the matrix.
        camera = Camera()
    }

    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        val camera = camera ?: return
        val degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime
        val matrix = t.matrix
        camera.save()
        // With reverse the view recedes from 0 to depth; without it, it comes forward from depth
        // to 0.
        camera.translate(0f, 0f, if (reverse) depth * interpolatedTime else depth * (1f - interpolatedTime))
        camera.rotateY(degrees)
        camera.getMatrix(matrix)
        camera.restore()
        // Shifting before and after the camera matrix makes the turn pivot on (centerX, centerY)
        // instead of the view's top-left corner.
        matrix.preTranslate(-centerX, -centerY)
        matrix.postTranslate(centerX, centerY)
    }
}
