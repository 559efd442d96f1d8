/*
 * Singleton holding an initialization flag that starts false and an effectively unlimited timeout
 * fixed at Int.MAX_VALUE when the object initializes.
 */
package app.timing

import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

object TimeoutConfig {
    val initialized = AtomicBoolean(false)

    /**
     * Integer.MAX_VALUE, an effectively unlimited timeout.
     */
    val unlimitedTimeout: Int

    init {
        System.nanoTime()
        unlimitedTimeout = Int.MAX_VALUE
        com.datadog.android.core.internal.utils.a_2.a
        TimeUnit.SECONDS.toMillis(5L)
    }
}
