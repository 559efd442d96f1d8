package utils

import android.app.Activity
import app.listeners.CallbackAdapter
import app.logging.Logger

object ActivityUtils {

    fun isActivityAlive(activity: Activity): Boolean = !activity.isFinishing && !activity.isDestroyed

    /**
     * Events go to the SDK host that embeds the app; when the app runs on its own there is none.
     */
    fun sendSdkEvent(activity: Activity, event: CallbackAdapter?) {
        Logger.logWarningMessage("No SDK host for ${activity.javaClass.simpleName}: $event")
    }
}
