/*
 * Wraps a Result2.Error in a throwable exception with no message or cause.
 */
package com.lorlalin.shared.data.basket

import app.api2.Result2

class CalculateOrderException(val error: Result2.Error) : Exception()
