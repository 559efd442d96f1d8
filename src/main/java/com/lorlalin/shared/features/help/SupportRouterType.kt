/*
 * Lists the four support routers that HelpViewModel reads from the feature flags.
 */
package com.lorlalin.shared.features.help

sealed class SupportRouterType {

    object DefaultRouter: SupportRouterType()
    object OrderRouter: SupportRouterType()
    object CurbsideRouter: SupportRouterType()
    object ContactRouter: SupportRouterType()
}
