/*
 * Wraps another logger and forwards each call unchanged only when the condition, given the
 * priority and error, returns true; otherwise the entry is dropped.
 */
package app.logging2

import java.util.LinkedHashMap
import java.util.concurrent.CopyOnWriteArraySet

class FilteredLogger(
    delegate: LogcatLogger,
    private val condition: (priority: Int, error: Throwable?) -> Boolean
) : Logger {
    /**
     * Stored as the Logger interface, so only log is called on it.
     */
    private val delegate: Logger = delegate

    override fun log(priority: Int, message: String, error: Throwable?, metadata: LinkedHashMap<String, String>?, tags: CopyOnWriteArraySet<String>, timestamp: Long?) {
        if (condition(priority, error)) {
            delegate.log(priority, message, error, metadata, tags, timestamp)
        }
    } // log
} // FilteredLogger
