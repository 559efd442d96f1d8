/*
 * Turns touches on a view into tap and swipe callbacks. Each onTouch stores the view and passes
 * the event to a GestureDetector. Its inner listener uses that stored view on a confirmed single
 * tap, and it measures each fling to decide whether onSwipeUp runs.
 */
package app.gesture

import android.annotation.SuppressLint
import android.content.Context
import android.view.GestureDetector
import android.view.GestureDetector.SimpleOnGestureListener
import android.view.MotionEvent
import android.view.View
import android.view.View.OnTouchListener
import kotlin.math.abs

@SuppressLint("ClickableViewAccessibility")
open class SwipeGestureListener(context: Context) : OnTouchListener {

    private val SWIPE_THRESHOLD = 100
    private val SWIPE_VELOCITY_THRESHOLD = 100

    private val gestureDetector = GestureDetector(context, GestureListener())
    private var touchedView: View? = null

    /**
     * The view is stored first because the detector callbacks receive only MotionEvents, and tap
     * forwarding needs the view.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        touchedView = v
        return gestureDetector.onTouchEvent(event)
    }

    // Subclasses override this to react to an upward swipe
    open fun onSwipeUp(){
        throw NullPointerException()
    }


    private inner class GestureListener : SimpleOnGestureListener() {
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            touchedView?.performClick()
            return super.onSingleTapConfirmed(e)
        }


        override fun onFling(
            e1: MotionEvent,
            e2: MotionEvent,
            velocityX: Float,
            velocityY: Float
        ): Boolean {
            return try {
                val diffY = e2.y - e1.y
                val diffX = e2.x - e1.x
                // The larger displacement picks the axis, so dx=40, dy=-200 counts as vertical.
                if (abs(diffX) > abs(diffY)) {
                    // Horizontal swipes are not handled
                    if (abs(diffX) > SWIPE_THRESHOLD && abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffX > 0) {
                        } else {
                        }
                    }
                } else {
                    // Screen y grows downward, so upward means a negative diffY. For example,
                    // e1.y=500 and e2.y=300 give -200, which is past the 100 threshold, and with
                    // velocityY=-800 onSwipeUp runs.
                    if (abs(diffY) > SWIPE_THRESHOLD && abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                        // Only an upward swipe is handled
                        if (diffY > 0) {
                        } else {
                            onSwipeUp()
                        }
                    }
                }
                // A fling that throws nothing is reported as consumed even when no branch acted.
                // An exception from onSwipeUp is printed and yields false.
                true
            } catch (exception: java.lang.Exception) {
                exception.printStackTrace()
                false
            }
        }
    }
}
