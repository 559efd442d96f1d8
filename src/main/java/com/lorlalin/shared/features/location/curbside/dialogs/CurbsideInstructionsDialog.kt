/*
 * Shows curbside instructions as a bottom sheet without a view model; both the expand image and
 * the close button just dismiss it. attachLayoutListener from the base class receives the sheet
 * background colour and two false flags, whose meaning that class defines.
 */
package com.lorlalin.shared.features.location.curbside.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorlalin.orderon.R
import com.lorlalin.shared.presentation.BaseBottomSheetDialogFragment
import com.lorlalin.shared.presentation.BaseViewModel
import com.lorlalin.shared.util.onClick

class CurbsideInstructionsDialog : BaseBottomSheetDialogFragment() {
    override val viewModel: BaseViewModel<*, *, *>? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_curbside_instructions, container, false)

        view.findViewById<View>(R.id.img_expand)?.onClick {
            dismiss()
        }
        view.findViewById<View>(R.id.btn_close)?.onClick {
            dismiss()
        }
        attachLayoutListener(view, R.color.mgn_bottom_sheet_dialog_bg, false, false)
        return view
    }
}
