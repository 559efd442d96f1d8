/*
 * Keeps one mutable, nullable AddAccessCodeContract reference, null until assigned.
 */
package com.lorlalin.shared.features.contest

import com.lorlalin.shared.features.order.list.view.AddAccessCodeContract

class ContestOrderHolder {
    var orderItem: AddAccessCodeContract? = null
}
