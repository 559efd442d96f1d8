/*
 * Loading and empty flags that a history status exposes.
 */
package com.lorlalin.shared.features.history.contracts

interface OrderHistoryStatus {
    val isLoading: Boolean
    val isEmpty: Boolean
}
