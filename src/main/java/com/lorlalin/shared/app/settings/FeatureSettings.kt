package com.lorlalin.shared.app.settings

/**
 * Feature switches the home screen reads through AppSettings.featureSettings.
 */
interface FeatureSettings {
    fun isMobileRegistrationRequired(): Boolean
    fun getOrderingPage(): OrderingPage
    fun setPendingDeepLink(deepLink: String?)
}
