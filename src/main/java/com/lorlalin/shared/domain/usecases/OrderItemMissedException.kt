/*
 * Exception with no message whose only payload is a Location value.
 */
package com.lorlalin.shared.domain.usecases

import com.lorlalin.shared.data.ui.Location

class OrderItemMissedException(val location: Location) : Exception()
