package com.lorlalin.shared.data.ui

enum class DeliveryPointType {
    /**
     * Only AutoComplete has an annotated string that differs from its constant name
     * ("Autocomplete").
     */
    @hb.b_2("Point")
    Point,
    @hb.b_2("Autocomplete")
    AutoComplete,
    @hb.b_2("FreeForm")
    FreeForm,
    @hb.b_2("OneTimeEvent")
    OneTimeEvent;
}
