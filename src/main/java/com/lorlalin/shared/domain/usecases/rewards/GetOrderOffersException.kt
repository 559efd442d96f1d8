package com.lorlalin.shared.domain.usecases.rewards

import com.lorlalin.shared.domain.exception.ServerException

/**
 * Wraps a ServerException so order-offer failures carry the server error code.
 */
class GetOrderOffersException(val exception: ServerException) : Exception(exception) {
    /**
     * Returns false when errorCode is null or differs from ERR371.
     */
    fun hasErrorCode371() = "ERR371".equals(exception.errorCode)
}
