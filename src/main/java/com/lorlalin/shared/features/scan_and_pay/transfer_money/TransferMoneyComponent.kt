package com.lorlalin.shared.features.scan_and_pay.transfer_money

import app.di.SharedAppComponent

// The transfer's members of the app component: amounts are formatted with the app's formatter.

fun SharedAppComponent.getLocalizedMeasureFormatter() = utils
