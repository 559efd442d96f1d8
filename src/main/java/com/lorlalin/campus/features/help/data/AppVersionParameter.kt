/*
 * Request parameter whose numeric id is chosen by whether type equals 1.
 */
package com.lorlalin.campus.features.help.data

import support.RequestParameter

class AppVersionParameter(
    value: String,
    type: Int
) : RequestParameter(
    value,
    if (type == 1) 34547328 else 34547628
)
