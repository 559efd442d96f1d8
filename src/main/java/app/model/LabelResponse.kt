package app.model

import com.google.gson.annotations.SerializedName as b_2

class LabelResponse
{
    // label stays null until it is assigned.
    @b_2("Label")
    var label: String? = null
}
