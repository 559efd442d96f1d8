package app.model

import com.google.gson.annotations.SerializedName as JsonKey

/**
 * Id and flags default to 0 or false, and TotalAmount to 0.0. The points and available totals stay
 * null when unset.
 */
class TransactionResponse {
    @JsonKey("Id")
    var id: Long = 0
    @JsonKey("IsBatch")
    var isBatch: Boolean = false
    /**
     * This key starts lowercase, unlike its neighbours, and must match the payload exactly.
     */
    @JsonKey("isCancel")
    var isCancel: Boolean = false
    @JsonKey("IsCommit")
    var isCommit: Boolean = false
    @JsonKey("IsTransfer")
    var isTransfer: Boolean = false
    @JsonKey("OperationName")
    var operationName: String? = null
    @JsonKey("OperationType")
    var operationType: String? = null
    @JsonKey("TotalAmount")
    var totalAmount: Double = 0.0
    @JsonKey("TotalAmountInPoints")
    var totalAmountInPoints: Double? = null
    @JsonKey("TotalAvailableAmount")
    var totalAvailableAmount: Double? = null
    @JsonKey("TotalAvailableAmountInPoints")
    var totalAvailableAmountInPoints: Double? = null
    @JsonKey("TransactionTime")
    var transactionTime: String? = null
}
