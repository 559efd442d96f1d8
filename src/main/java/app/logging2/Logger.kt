/*
 * Single-method logging contract shared by the logcat writer and the filtering wrapper.
 */
package app.logging2

import java.util.LinkedHashMap
import java.util.concurrent.CopyOnWriteArraySet

interface Logger {
    fun log (
        priority: Int,
        message: String,
        error: Throwable?,
        metadata: LinkedHashMap<String, String>?,
        tags: CopyOnWriteArraySet<String>,
        timestamp: Long?
    )
}
