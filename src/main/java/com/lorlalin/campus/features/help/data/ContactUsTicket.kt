/*
 * Support ticket for the contact-us form. The subject, user name and email are returned by their
 * own getters, and the remaining fields are packed into request parameters by getParameters.
 */
package com.lorlalin.campus.features.help.data

import support.RequestParameter
import support.SupportTicket

data class ContactUsTicket(
    private val subject: String,
    private val userName: String,
    private val email: String,
    private val phoneNumber: String,
    private val version: String,
    private val deviceVersion: String,
    private val appVersion: String,
    private val orderNumber: String
) : SupportTicket {

    override fun getSubject(): String = subject

    override fun getUserName(): String = userName

    override fun getEmail(): String = email

    /**
     * Builds a new list on each call, in fixed order: phone, OS version, device version, app
     * version, then order number. Type 0 picks each class's default id and type 1 the alternate.
     */
    override fun getParameters(): List<RequestParameter> = buildList {
        add(
            TextParameter(
                value = phoneNumber,
                type = 1
            )
        )
        add(
            TextParameter(
                value = version,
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
        add(
            TextParameter(
                orderNumber = orderNumber
            )
        )
    }

}
