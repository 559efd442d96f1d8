package com.lorlalin.shared.data.network.model

import com.google.gson.annotations.SerializedName as b_2

enum class BarcodeType {
    @b_2("Base64") Base64
}
