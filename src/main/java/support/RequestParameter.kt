package support

/**
 * One custom field of a support ticket: its value and the ticket field id it goes into.
 */
open class RequestParameter(val value: String, val id: Long)
