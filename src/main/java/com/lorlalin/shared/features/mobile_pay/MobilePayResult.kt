/*
 * Sealed result type for mobile pay, whose Empty case carries no data.
 */
package com.lorlalin.shared.features.mobile_pay

sealed class MobilePayResult {
    object Empty : MobilePayResult()

}
