package tasks

import com.lorlalin.analytics.impl.AnalyticsRouter
import java.util.TimerTask

/**
 * Run by the router's timer: each dispatcher sends what it holds, as the router has it do before
 * each new event.
 */
class FlushTask(private val router: AnalyticsRouter) : TimerTask() {
    override fun run() {
        for (dispatcher in router.dispatchers) {
            dispatcher.close()
        }
    }
}
