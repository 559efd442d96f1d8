package com.lorlalin.shared.data.network.model

import com.google.gson.annotations.SerializedName as b_2

/**
 * Each constant carries its own annotated string, so renaming a constant does not change that
 * string.
 */
enum class Action {
    @b_2("NoAction") NO_ACTION,
    @b_2("Add") ADD,
    @b_2("Remove") REMOVE,
    @b_2("Sub") SUB,
    @b_2("Default") DEFAULT
}
