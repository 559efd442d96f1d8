/*
 * One-shot commands that the view model sends for the dialog to act on.
 */
package com.lorlalin.shared.features.mobile_pay

sealed class MobilePayEffect {
    object CloseEffect : MobilePayEffect()
    object ErrorEffect : MobilePayEffect()
}
