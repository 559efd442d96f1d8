/*
 * Fans log calls out to a set of Tree implementations. Callers use the Forest companion, often
 * through its short aliases. Each of its overrides loops over the current trees array and repeats
 * the same call on every tree. Tags are stored per thread on each tree, so setting a tag affects
 * only the calling thread.
 */
package app.logging

class Logger {

    /**
     * Subclasses decide how each kind of message is written; every method accepts null messages
     * and throwables.
     */
    abstract class Tree {

        /**
         * ThreadLocal, so a tag set on one thread is invisible to others and stays until set again
         * on that thread.
         */
        val tag = ThreadLocal<String>()


        abstract fun logException(throwable: Exception?)

        abstract fun logMessage(message: String?, vararg args: Any?)
        abstract fun logThrowableMessage(t: Throwable?, message: String?, vararg args: Any?)

        abstract fun logExceptionOnly(throwable: Exception?)

        abstract fun logExceptionMessage(throwable: Exception?, message: String?, vararg args: Any?)
        abstract fun logDebugMessage(message: String?, vararg args: Any?)
        abstract fun logInfoMessage(message: String?, vararg args: Any?)
        abstract fun logWarningMessage(message: String?, vararg args: Any?)

        abstract fun logExceptionArgs(throwable: Exception?, vararg args: Any?)
        abstract fun logErrorMessage(message: String?, vararg args: Any?)
    }

    // Forwards every call to each tree in [trees].
    companion object Forest : Tree() {
        // Not read anywhere in this class.
        private val plantedTrees = ArrayList<Tree>()

        /**
         * Volatile and read once at the start of each loop, so assigning a new array makes later
         * calls see it. A loop already running keeps the old array. With an empty array, every
         * call does nothing.
         */
        @JvmField
        @Volatile
        var trees: Array<Tree> = emptyArray()

        override fun logException(throwable: Exception?) {
            for (tree in trees) {
                tree.logException(throwable)
            }
        }

        override fun logMessage(message: String?, vararg args: Any?) {
            for (tree in trees) {
                tree.logMessage(message, *args)
            }
        }

        override fun logThrowableMessage(t: Throwable?, message: String?, vararg args: Any?) {
            for (tree in trees) {
                tree.logThrowableMessage(t, message, *args)
            }
        }

        override fun logExceptionOnly(throwable: Exception?) {
            for (tree in trees) {
                tree.logExceptionOnly(throwable)
            }
        }

        override fun logExceptionMessage(throwable: Exception?, message: String?, vararg args: Any?) {
            for (tree in trees) {
                tree.logExceptionMessage(throwable, message, *args)
            }
        }

        override fun logDebugMessage(message: String?, vararg args: Any?) {
            for (tree in trees) {
                tree.logDebugMessage(message, *args)
            }
        }

        override fun logInfoMessage(message: String?, vararg args: Any?) {
            for (tree in trees) {
                tree.logInfoMessage(message, *args)
            }
        }

        override fun logWarningMessage(message: String?, vararg args: Any?) {
            for (tree in trees) {
                tree.logWarningMessage(message, *args)
            }
        }

        override fun logExceptionArgs(throwable: Exception?, vararg args: Any?) {
            for (tree in trees) {
                tree.logExceptionArgs(throwable, *args)
            }
        }

        override fun logErrorMessage(message: String?, vararg args: Any?) {
            for (tree in trees) {
                tree.logErrorMessage(message, *args)
            }
        }

        /**
         * Sets the tag only on trees in the array at call time and only for the current thread;
         * trees added later start without it.
         */
        fun setTagForAllTrees(tag: String) {
            for (tree in trees) {
                tree.tag.set(tag)
            }
        }

        // The short names that callers use, each handed to one of the Tree calls above.
        val forest: Forest get() = this

        /**
         * Returns Forest so that a log call can be chained after the tag is set.
         */
        fun tag(tag: String): Forest = apply { setTagForAllTrees(tag) }
        fun setTagForAll(tag: String) = setTagForAllTrees(tag)

        /**
         * Throwable-only overloads here and below pass a null message and no format arguments.
         */
        fun log(message: String?) = logMessage(message)
        fun log(t: Throwable?) = logThrowableMessage(t, null)
        fun trees(message: String?) = logMessage(message)
        fun trees(message: String?, t: Throwable?) = logThrowableMessage(t, message)
        fun post(message: String?) = logMessage(message)

        /**
         * d(t) and i(t) reach trees through logThrowableMessage, the same call as log(t), so
         * nothing marks them as debug or info.
         */
        fun d(message: String?) = logDebugMessage(message)
        fun d(t: Throwable?) = logThrowableMessage(t, null)
        fun debug(message: String?) = logDebugMessage(message)

        fun i(message: String?) = logInfoMessage(message)
        fun i(t: Throwable?) = logThrowableMessage(t, null)
        fun info(message: String?) = logInfoMessage(message)

        /**
         * Goes through logThrowableMessage, whereas warn uses logWarningMessage.
         */
        fun w(message: String?, t: Throwable?) = logThrowableMessage(t, message)
        fun warn(message: String?) = logWarningMessage(message)

        /**
         * Only e(t, message, args) forwards format arguments; the other overloads send none.
         */
        fun e(message: String?) = logErrorMessage(message)
        fun e(message: String?, t: Throwable?) = logThrowableMessage(t, message)
        fun e(t: Throwable?, message: String?, vararg args: Any?) = logThrowableMessage(t, message, *args)
        fun error(message: String?) = logErrorMessage(message)
        fun error(t: Throwable?) = logThrowableMessage(t, null)
        fun error(t: Throwable?, message: String?) = logThrowableMessage(t, message)
        fun error(message: String?, t: Throwable?) = logThrowableMessage(t, message)
        /**
         * The tag is set before logging and is not cleared afterwards, so later calls on this
         * thread keep it.
         */
        fun error(tag: String, message: String?, t: Throwable?) {
            setTagForAllTrees(tag)
            logThrowableMessage(t, message)
        }
        fun exception(t: Throwable?) = logThrowableMessage(t, null)
    }
}
