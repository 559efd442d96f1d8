/*
 * Signals an unhandled Result2.Success, putting its data into the exception message.
 */
package com.lorlalin.shared.presentation.exeption

import app.api2.Result2

class SuccessNotHandledException(result: Result2.Success<*>) :
    IllegalArgumentException("Success is not handled for data = ${result.data}")
