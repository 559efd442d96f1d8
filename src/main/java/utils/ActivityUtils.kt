package utils

import android.app.Activity
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener

object ActivityUtils {

    fun isActivityAlive(activity: Activity): Boolean = !activity.isFinishing && !activity.isDestroyed

    /**
     * The listener hears the soft keyboard open and close for as long as the activity lives.
     */
    fun sendSdkEvent(activity: Activity, event: KeyboardVisibilityEventListener?) {
        event ?: return
        KeyboardVisibilityEvent.setEventListener(activity, event)
    }
}
