/*
 * Carries one dispute on an order item, and every field has a default.
 */
package com.lorlalin.shared.data.ui

data class OrderItemDispute (
  val reason: String? = null,
  val disputeId: Int = 0,
  val orderItemId: Int = 0,
  val customerId: Int = 0,
  val tableOrderId : Int = 0,
)
