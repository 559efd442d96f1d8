package actions

/**
 * A navigator asks each handler in turn; the first one that can handle an action consumes it.
 */
interface ActionHandler {
    fun canHandle(action: Action): Boolean

    fun handle(action: Action)
}
