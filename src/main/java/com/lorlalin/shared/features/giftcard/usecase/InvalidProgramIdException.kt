/*
 * Thrown by the program-id fetch steps when the repository returns a negative id.
 */
package com.lorlalin.shared.features.giftcard.usecase

class InvalidProgramIdException : Exception("Invalid program id")
