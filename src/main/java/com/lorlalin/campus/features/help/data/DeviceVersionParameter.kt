/*
 * Request parameter whose id is one of two numbers, chosen by type 1.
 */
package com.lorlalin.campus.features.help.data

import support.RequestParameter

class DeviceVersionParameter(
    value: String,
    type: Int
) : RequestParameter(
    value,
    if (type == 1) 34547308 else 34583907
)
