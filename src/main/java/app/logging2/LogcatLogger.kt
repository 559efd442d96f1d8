/*
 * Writes log entries to Android logcat under one fixed tag. The message is printed first, and a
 * non-null error adds its stack trace as a second entry at the same priority. Metadata, tags and
 * timestamp are accepted but not written.
 */
package app.logging2

import android.os.Build
import android.util.Log
import app.timing.TimeoutConfig
import java.util.LinkedHashMap
import java.util.concurrent.CopyOnWriteArraySet

class LogcatLogger : Logger {
    private val tag : String
    constructor(tag: String, reverseTag: Boolean) {
        this.tag = tag
    }

    override fun log(
        priority: Int,
        message: String,
        error: Throwable?,
        metadata: LinkedHashMap<String, String>?,
        tags: CopyOnWriteArraySet<String>,
        timestamp: Long?
    ) {
        val initialized = TimeoutConfig.initialized
        val tag = getTag()
        Log.println(priority, tag,message + "")
        if (error!=null){
            // getStackTraceString renders the full trace of error, causes included, as one string.
            Log.println(priority, tag,Log.getStackTraceString(error))
        }
    } // log

    private fun getTag(): String {
        // Below API 24 the tag is cut to 23 characters.
        return if (tag.length <= 23 || Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tag
        } else tag.substring(0, 23)
    } // getTag

    companion object {
        private val anonymousClassSuffix = Regex("(\\$\\d+)+$")
        private val defaultImplsClassName = Logger::class.java.canonicalName?.plus("\$DefaultImpls")
    } // companion
} // LogcatLogger
