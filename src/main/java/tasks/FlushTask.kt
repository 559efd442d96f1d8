package tasks

import com.lorlalin.analytics.impl.AnalyticsRouter
import java.util.TimerTask

/**
 * Run every second by the router's timer: each dispatcher gets the events it still holds.
 */
class FlushTask(private val router: AnalyticsRouter) : TimerTask() {
    override fun run() {
        for (dispatcher in router.dispatchers) {
            dispatcher.getPending()?.forEach { dispatcher.dispatch(it) }
        }
    }
}
