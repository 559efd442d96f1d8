/*
 * Lists the order states the server can report, each read and written by Gson through its
 * SerializedName string.
 */
package com.lorlalin.shared.data.network.model

import com.google.gson.annotations.SerializedName

/**
 * Wire keys are PascalCase and differ from the constant names. The SerializedName string, not the
 * constant name, is what must match the server.
 */
enum class OrderStatus {
    /**
     * UNDEFINED has its own wire key. A string matching no key is not mapped to it: Gson
     * deserializes that string to null.
     */
    @SerializedName("Undefined")
    UNDEFINED,
    @SerializedName("Open")
    OPEN,
    @SerializedName("Received")
    RECEIVED,
    @SerializedName("ConfirmationRequired")
    CONFIRMATION_REQUIRED,
    @SerializedName("Confirmed")
    CONFIRMED,
    @SerializedName("SubmittedSuccess")
    SUBMITTED_SUCCESS,
    @SerializedName("SubmittedFailed")
    SUBMITTED_FAILED,
    @SerializedName("PaidSuccess")
    PAID_SUCCESS,
    @SerializedName("PaymentProcessed")
    PAYMENT_PROCESSED,
    @SerializedName("OrderProcessed")
    ORDER_PROCESSED,
    @SerializedName("Closed")
    CLOSED,
    /**
     * ClosedByPOS and POSFailure keep POS in capitals, so their keys are not a plain PascalCase
     * form of the constant names.
     */
    @SerializedName("ClosedByPOS")
    CLOSED_BY_POS,
    @SerializedName("Created")
    CREATED,
    @SerializedName("Declined")
    DECLINED,
    @SerializedName("Delivered")
    DELIVERED,
    @SerializedName("PaidFailed")
    PAID_FAILED,
    @SerializedName("POSFailure")
    POS_FAILURE,
    @SerializedName("Refunded")
    REFUNDED,
    @SerializedName("RefundedPartially")
    REFUNDED_PARTIALLY,
    @SerializedName("OrderMonitorProcessed")
    ORDER_MONITOR_PROCESSED,
    @SerializedName("OnRoute")
    ON_ROUTE,
    @SerializedName("Prepared")
    PREPARED,
    /**
     * CUSTOMER_CANCELED and CANCELED are separate keys, so comparing with CANCELED alone misses
     * CustomerCanceled.
     */
    @SerializedName("CustomerCanceled")
    CUSTOMER_CANCELED,
    @SerializedName("Canceled")
    CANCELED,
}
