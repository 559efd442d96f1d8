/*
 * Wraps a dialog fragment so it can be passed around as one value.
 */
package com.lorlalin.shared.features.mobile_pay

import com.lorlalin.shared.presentation.BaseDialogFragment

class DialogHolder(val dialog: BaseDialogFragment)
