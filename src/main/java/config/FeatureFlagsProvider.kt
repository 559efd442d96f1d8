package config

import com.lorlalin.shared.features.help.SupportRouterType

/**
 * The build's switches for the help flow: which route a "contact us" request takes.
 */
class FeatureFlagsProvider(val supportRouterType: SupportRouterType) {
    val routerType: SupportRouterType
        get() = supportRouterType
}
