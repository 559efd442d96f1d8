/*
 * Carries the single Direction produced for a GetDirectionRequest.
 */
package com.lorlalin.shared.domain.usecases.location

import com.lorlalin.shared.data.ui.Direction

data class GetDirectionResult(val direction: Direction)
