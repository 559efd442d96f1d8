package extensions

/**
 * False for a missing flag.
 */
fun Boolean?.orFalse(): Boolean = this ?: false
