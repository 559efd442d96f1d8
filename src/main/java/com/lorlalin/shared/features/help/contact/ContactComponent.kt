package com.lorlalin.shared.features.help.contact

import app.di.SharedAppComponent

fun SharedAppComponent.contactViewModel() = ContactUsViewModel(settings)

/** The contact screen takes nothing from the component beyond its view model. */
fun SharedAppComponent.inject(fragment: ContactUsDialogFragment) {}
