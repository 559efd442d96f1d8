package routing

import com.lorlalin.shared.navigation.NavigationRequest
import com.lorlalin.shared.navigation.NavigationRoute

/**
 * A navigation rule: whether it takes a request, and the route it turns the request into.
 */
interface RuleEntry {
    fun matches(request: NavigationRequest): Boolean

    fun route(request: NavigationRequest): NavigationRoute

    fun describe(): String

    fun toLoggableString(): String = describe()
}
