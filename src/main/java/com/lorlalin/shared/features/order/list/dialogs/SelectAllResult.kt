/*
 * Result that marks every menu row in the state as checked.
 */
package com.lorlalin.shared.features.order.list.dialogs

object SelectAllResult
