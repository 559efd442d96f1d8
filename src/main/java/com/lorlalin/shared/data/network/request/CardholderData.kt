/*
 * Holds cardholder and employee details as a Gson payload, with each value sent under its
 * @field:SerializedName key. All fields are nullable var properties that default to null, so an
 * instance can start empty and be filled in piece by piece.
 */
package com.lorlalin.shared.data.network.request

import com.google.gson.annotations.SerializedName

/**
 * Birth date, gender and language are private vars, so outside code can set them only through the
 * constructor or copy. The other fields can also be assigned after construction.
 */
data class CardholderData(
    @field:SerializedName("CardHolderBirthDate")
    private var cardHolderBirthDate: String? = null,
    @field:SerializedName("CardHolderEmail")
    var cardHolderEmail: String? = null,
    @field:SerializedName("CardHolderFirstName")
    var cardHolderFirstName: String? = null,
    @field:SerializedName("CardHolderGender")
    private var cardHolderGender: String? = null,
    @field:SerializedName("CardHolderLanguage")
    private var cardHolderLanguage: String? = null,
    @field:SerializedName("CardHolderLastName")
    var cardHolderLastName: String? = null,
    @field:SerializedName("CardHolderPhone")
    var cardHolderPhone: String? = null,
    @field:SerializedName("CardHolderPostalCode")
    var cardHolderPostalCode: String? = null,
    @field:SerializedName("CardHolderProfilePassword")
    var cardHolderProfilePassword: String? = null,
    @field:SerializedName("EmployeeBadge")
    var employeeBadge: String? = null,
    @field:SerializedName("EmployeeName")
    var employeeName: String? = null,
    @field:SerializedName("EmployeePassword")
    var employeePassword: String? = null,
    @field:SerializedName("EmployeePasswordConfirm")
    var employeePasswordConfirm: String? = null,
    @field:SerializedName("CardNumber")
    var cardNumber: String? = null,
)
