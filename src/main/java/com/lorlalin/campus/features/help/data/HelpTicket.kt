/*
 * Support ticket for the help flow, carrying order details alongside the user's contact and device
 * data. Subject, user name and email are read directly, and every other field is sent through
 * getParameters as typed request parameters.
 */
package com.lorlalin.campus.features.help.data

import support.RequestParameter
import support.SupportTicket

data class HelpTicket constructor(
    private val subject: String,
    private val orderNumber: String,
    private val restaurantName: String,
    private val time: String,
    private val userName: String,
    private val email: String,
    private val phoneNumber: String,
    private val versionOs: String,
    private val deviceVersion: String,
    private val appVersion: String
) : SupportTicket {

    override fun getSubject(): String = subject

    override fun getUserName(): String = userName

    override fun getEmail(): String = email

    /**
     * Returns a new list on each call. Restaurant name and time reuse the device and app version
     * parameter classes with type 1, so they are sent under those classes' alternate ids. The
     * device and app versions themselves use type 0.
     */
    override fun getParameters(): List<RequestParameter> = buildList {
        add(
            TextParameter(
                orderNumber
            )
        )
        add(
            DeviceVersionParameter(
                value = restaurantName,
                type = 1
            )
        )
        add(
            AppVersionParameter(
                value = time,
                type = 1
            )
        )
        add(
            TextParameter(
                value = phoneNumber,
                type = 1
            )
        )
        add(
            TextParameter(
                value = versionOs,
                type = 0
            )
        )
        add(
            DeviceVersionParameter(
                value = deviceVersion,
                type = 0
            )
        )
        add(
            AppVersionParameter(
                value = appVersion,
                type = 0
            )
        )
    }

}
