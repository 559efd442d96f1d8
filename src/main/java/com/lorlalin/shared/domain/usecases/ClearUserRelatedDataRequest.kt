/*
 * Singleton request for the clear use case, which needs no input values.
 */
package com.lorlalin.shared.domain.usecases

public object ClearUserRelatedDataRequest
