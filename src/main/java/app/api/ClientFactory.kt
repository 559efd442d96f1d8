/*
 * Extends ServiceFactoryImpl so that createAnalyticsModule returns a fresh OpenHoursStyler on
 * every call.
 */
package app.api

import android.content.Context
import app.wiring.OpenHoursBinding.OpenHoursStyler
import app.wiring.ServiceFactory.ServiceFactoryImpl

class ClientFactory(context: Context) :   ServiceFactoryImpl() {
    override fun createAnalyticsModule(): OpenHoursStyler {
        return OpenHoursStyler()
    }
}
