/*
 * Wraps a backend logger, merging shared tags with per-call extras into string values before each
 * backend call and passing along a set of ignored tags.
 */
package logging2

import android.util.Log
import app.logging2.Logger as BackendLogger
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet

class Logger(val backend: BackendLogger) {

    /**
     * Concurrent map so tags can change while another thread logs; values become strings only when
     * an entry is written.
     */
    val tags = ConcurrentHashMap<String, Any>()

    val ignoredTags = CopyOnWriteArraySet<String>()
    fun logError(message: String) {
        // Sends error priority with no throwable and no extras, so only the shared tags reach the
        // backend.
        return log(Log.ERROR, message, throwable = null, emptyMap<String, Any>())
    }
}

private fun Logger.log(priority: Int, message: String, throwable: Throwable?, emptyMap: Map<String, Any>) {
    val map = LinkedHashMap<String, String>()
    tags.forEach { (key, value) -> map[key] = value.toString() }
    // Extras are written after tags, so a shared key takes the extra's value: tags {a=1} and
    // extras {a=2} give a="2".
    emptyMap.forEach { (key, value) -> map[key] = value.toString() }
    return backend.log(priority, message, throwable, map, ignoredTags, null)
}
