/*
 * These are inputs from the fragment: load the email, or start emailing.
 */
package com.lorlalin.shared.features.help.contact

sealed class ContactUsEvent {
    object InitData: ContactUsEvent()
    object EmailUsClick: ContactUsEvent()
}
