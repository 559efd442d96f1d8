package app.types2

/** Provides a value that can be read at any time. */
interface ValueProvider<out T> {

    /**
     * Current value.
     */
    val value: T

}
