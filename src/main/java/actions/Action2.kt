package actions

/**
 * Results and requests passed through the router are the same actions.
 */
typealias Action2 = Action
