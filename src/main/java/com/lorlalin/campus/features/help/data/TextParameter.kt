/*
 * Text parameter whose id comes from type, or is fixed for the order-number constructor.
 */
package com.lorlalin.campus.features.help.data

import support.RequestParameter

class TextParameter : RequestParameter {

    constructor(
        value: String,
        type: Int
    ) : super(value,  if (type == 1) 34544348 else 34583947)

    constructor(orderNumber: String) : super(orderNumber, 34583867)

}
