/*
 * Lists the events the terms view model handles. InitEvent picks the flow and must come first, a
 * checkbox change carries its new value, and continue carries no data.
 */
package com.lorlalin.shared.features.landing.home.terms_and_cond

sealed class EffectObserver {
    data class InitEvent(val flowData: AcceptTermsAndConditionsFlowData) : EffectObserver() {
        override fun toString(): String = "OnInitEvent(flowData=$flowData)"
    }
    data class TermsAcceptedAction(val isChecked: Boolean) : EffectObserver() {
        override fun toString(): String = "OnCheckTermsAndConditionsEvent(isChecked=$isChecked)"
    }
    object ContinueClicked : EffectObserver()
}
