/*
 * Carries no data; its single instance is the request for GetCurrentBasketUseCase.
 */
package com.lorlalin.shared.domain.usecases.basket

object GetCurrentBasketRequest
