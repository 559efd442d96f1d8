/*
 * Gson model of one account transaction. It holds batch, cancel, commit and transfer flags, an
 * operation name and type, money and point amounts, and a time string.
 */
package app.model

import com.google.gson.annotations.SerializedName

class TransactionResponse {
    @SerializedName("Id")
    var id: Long = 0
    @SerializedName("IsBatch")
    var isBatch: Boolean = false
    /**
     * This key starts in lowercase, unlike its neighbours, and Gson matches keys case-sensitively.
     */
    @SerializedName("isCancel")
    var isCancel: Boolean = false
    @SerializedName("IsCommit")
    var isCommit: Boolean = false
    @SerializedName("IsTransfer")
    var isTransfer: Boolean = false
    @SerializedName("OperationName")
    var operationName: String? = null
    @SerializedName("OperationType")
    var operationType: String? = null
    @SerializedName("TotalAmount")
    var totalAmount: Double = 0.0
    /**
     * The point amounts and available amounts stay null when absent, while totalAmount falls back
     * to 0.0.
     */
    @SerializedName("TotalAmountInPoints")
    var totalAmountInPoints: Double? = null
    @SerializedName("TotalAvailableAmount")
    var totalAvailableAmount: Double? = null
    @SerializedName("TotalAvailableAmountInPoints")
    var totalAvailableAmountInPoints: Double? = null
    @SerializedName("TransactionTime")
    var transactionTime: String? = null
}
