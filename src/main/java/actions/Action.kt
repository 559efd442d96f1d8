package actions

/**
 * Marker for an event that a router hands to its action handlers instead of starting a flow.
 */
interface Action
