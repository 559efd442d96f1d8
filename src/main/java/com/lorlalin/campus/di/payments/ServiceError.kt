/*
 * Declares an exception with no message, used as the error in Result2.Error when a payment service
 * fails.
 */
package com.lorlalin.campus.di.payments

class  ServiceError : Exception()
