package com.lorlalin.shared.data.network.model

import com.google.gson.annotations.SerializedName as JsonKey

/**
 * Wire keys are PascalCase and differ from the constant names. The JsonKey string, not the
 * constant name, is what must match the server.
 */
enum class OrderStatus {
    @JsonKey("Undefined")
    UNDEFINED,
    @JsonKey("Open")
    OPEN,
    @JsonKey("Received")
    RECEIVED,
    @JsonKey("ConfirmationRequired")
    CONFIRMATION_REQUIRED,
    @JsonKey("Confirmed")
    CONFIRMED,
    @JsonKey("SubmittedSuccess")
    SUBMITTED_SUCCESS,
    @JsonKey("SubmittedFailed")
    SUBMITTED_FAILED,
    @JsonKey("PaidSuccess")
    PAID_SUCCESS,
    @JsonKey("PaymentProcessed")
    PAYMENT_PROCESSED,
    @JsonKey("OrderProcessed")
    ORDER_PROCESSED,
    @JsonKey("Closed")
    CLOSED,
    @JsonKey("ClosedByPOS")
    CLOSED_BY_POS,
    @JsonKey("Created")
    CREATED,
    @JsonKey("Declined")
    DECLINED,
    @JsonKey("Delivered")
    DELIVERED,
    @JsonKey("PaidFailed")
    PAID_FAILED,
    @JsonKey("POSFailure")
    POS_FAILURE,
    @JsonKey("Refunded")
    REFUNDED,
    @JsonKey("RefundedPartially")
    REFUNDED_PARTIALLY,
    @JsonKey("OrderMonitorProcessed")
    ORDER_MONITOR_PROCESSED,
    @JsonKey("OnRoute")
    ON_ROUTE,
    @JsonKey("Prepared")
    PREPARED,
    /**
     * CUSTOMER_CANCELED and CANCELED are separate values. Both use one L, unlike
     * OrderHistoryResponseStatus.CANCELLED.
     */
    @JsonKey("CustomerCanceled")
    CUSTOMER_CANCELED,
    @JsonKey("Canceled")
    CANCELED,
}
