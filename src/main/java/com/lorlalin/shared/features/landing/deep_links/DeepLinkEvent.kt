/*
 * Inputs sent into the deep-link view model; both location confirm dialog listeners send
 * BrowseLocationMenusEvent through handleEvent with the location they were built with.
 */
package com.lorlalin.shared.features.landing.deep_links

import com.lorlalin.shared.data.ui.Location
import com.lorlalin.shared.features.main.CallToActionData

sealed class DeepLinkEvent {

    object PredefinedLocationConfirmedEvent : DeepLinkEvent()

    data class AllowToChangeTheCampusEvent(val isAllowed: Boolean) : DeepLinkEvent()

    data class LocationConfirmedEvent(val location: Location) : DeepLinkEvent()

    data class BrowseLocationMenusEvent(val location: Location) : DeepLinkEvent()

    data class CallToActionEvent(val callToActionData: CallToActionData) : DeepLinkEvent()

}
