/*
 * Wraps a picked DateTime so that a time change travels as its own result type.
 */
package com.lorlalin.shared.features.order.list.dialogs

import org.joda.time.DateTime

data class ChangedTimeResult(val dateTime: DateTime)
