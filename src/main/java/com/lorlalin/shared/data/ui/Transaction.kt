/*
 * One account transaction: time, operation, totals in money and points, and commit, cancel,
 * transfer and batch flags.
 */
package com.lorlalin.shared.data.ui

import org.joda.time.DateTime

/**
 * Only the available totals and the points totals may be null; every other field is required.
 */
data class Transaction(
        val id: Long,
        val transactionTime: DateTime,
        val operationType: String,
        val operationName: String,
        val totalAmount: Double,
        val totalAvailableAmount: Double?,
        val totalAmountInPoints: Double?,
        val totalAvailableAmountInPoints: Double?,
        val isCommit: Boolean,
        val isCancel: Boolean,
        val isTransfer: Boolean,
        val isBatch: Boolean
)
