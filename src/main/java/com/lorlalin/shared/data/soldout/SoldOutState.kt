/*
 * Three availability states: temporarily sold out, permanently sold out, or available.
 */
package com.lorlalin.shared.data.soldout

enum class SoldOutState {
    TEMPORARY_SOLD_OUT, PERMANENTLY_SOLD_OUT, AVAILABLE
}
