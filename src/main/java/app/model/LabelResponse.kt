package app.model

import hb.b_2

class LabelResponse
{
    // label stays null until it is assigned.
    @b_2("Label")
    var label: String? = null
}
