package actions

/**
 * Handles every action that is an instance of [actionClass].
 */
abstract class ActionInterceptor<T : Action>(private val actionClass: Class<T>) : ActionHandler {
    override fun canHandle(action: Action): Boolean = actionClass.isInstance(action)
}
