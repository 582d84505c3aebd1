package com.allevan.interfacekit.ui

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import com.allevan.interfacekit.imageservice.ImageService
import com.allevan.toolkit.appInstance
import com.allevan.toolkit.di.resolver.get
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** dp in pixels of the display. */
public val Int.dp: Int get() = (this * Resources.getSystem().displayMetrics.density).toInt()

/** Shows the image of [image] (a content asset), loaded in [scope]; with [placeholder] a missing image shows the content's placeholder. */
public fun ImageView.loadImage(image: String?, scope: CoroutineScope, placeholder: Boolean = true) {
    scope.launch { appInstance().get<ImageService>().load(image, placeholder).collect { setImageDrawable(it) } }
}

/** Outlines this view's shape background (a GradientDrawable) with a 1 dp stroke in [color]. */
public fun View.setStrokeColor(color: Int) {
    (background as? GradientDrawable)?.setStroke(1.dp, color)
}

/** A raised card whose shadow has [color] where the platform colours shadows. */
public fun applyShadow(view: View, color: Int) {
    view.elevation = 4.dp.toFloat()
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        view.outlineSpotShadowColor = color
        view.outlineAmbientShadowColor = color
    }
}

/** Shows [view] pressed while a touch is down on it. */
public fun applyTouchFeedback(event: MotionEvent, view: View) {
    when (event.actionMasked) {
        MotionEvent.ACTION_DOWN -> view.isPressed = true
        MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> view.isPressed = false
    }
}

/** Hands each touch to [onTouch] and calls [onTap] when the touches make a single tap. */
public class GestureTouchListener(
    context: Context,
    private val onTouch: (View, MotionEvent) -> Boolean,
    private val onTap: () -> Unit,
) : View.OnTouchListener {
    private val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean = true

        override fun onSingleTapUp(e: MotionEvent): Boolean = true.also { onTap() }
    })

    override fun onTouch(view: View, event: MotionEvent): Boolean = onTouch.invoke(view, event) or detector.onTouchEvent(event)
}
