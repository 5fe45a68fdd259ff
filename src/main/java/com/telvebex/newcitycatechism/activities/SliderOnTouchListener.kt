package com.telvebex.newcitycatechism.activities

import android.view.MotionEvent
import android.view.View

/**
 * Touch listener that consumes every touch event.
 */
internal object SliderOnTouchListener : View.OnTouchListener {
    /**
     * Every event is consumed, so a view with this listener never runs its own touch handling.
     */
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        // Returning true consumes the event.
        return true
    }
}
