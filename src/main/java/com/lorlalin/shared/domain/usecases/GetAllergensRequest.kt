/*
 * Request marker for fetching allergens; it carries no data of its own.
 */
package com.lorlalin.shared.domain.usecases

object GetAllergensRequest
