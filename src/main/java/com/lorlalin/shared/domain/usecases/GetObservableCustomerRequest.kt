/*
 * Stateless singleton request, since observing the customer needs no parameters.
 */
package com.lorlalin.shared.domain.usecases

object GetObservableCustomerRequest
