package routing

import com.lorlalin.shared.navigation.FlowData
import com.lorlalin.shared.navigation.NavigationRequest
import com.lorlalin.shared.navigation.NavigationRoute
import com.lorlalin.shared.navigation.TypedNavigationRequest

/**
 * A rule that takes the requests for [flowClass] and its subclasses and routes them with their
 * flow data.
 */
abstract class FlowHandler<T : FlowData>(private val flowClass: Class<T>) : RuleEntry {

    abstract fun route(navigationRequest: TypedNavigationRequest<T>): NavigationRoute

    override fun matches(request: NavigationRequest): Boolean = flowClass.isAssignableFrom(request.flowClass)

    @Suppress("UNCHECKED_CAST")
    override fun route(request: NavigationRequest): NavigationRoute =
        route(TypedNavigationRequest(request.flowData as T?, request.options))

    override fun describe(): String = "FlowHandler(${flowClass.name})"
}
