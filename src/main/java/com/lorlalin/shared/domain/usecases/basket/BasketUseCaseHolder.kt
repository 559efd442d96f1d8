/*
 * Declares an empty singleton object that holds no members or state.
 */
package com.lorlalin.shared.domain.usecases.basket

object BasketUseCaseHolder
