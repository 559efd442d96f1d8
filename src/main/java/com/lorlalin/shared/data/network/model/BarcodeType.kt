package com.lorlalin.shared.data.network.model

import hb.b_2

enum class BarcodeType {
    @b_2("Base64") Base64
}
