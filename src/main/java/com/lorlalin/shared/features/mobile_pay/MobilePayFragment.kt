/*
 * A full-screen dialog that shows the customer's barcode and code number. It inflates its layout
 * and keeps references to the image and text views, then observes the view model. State updates
 * fill the views once loading ends, and either effect closes the dialog. The toolbar's navigation
 * button also dismisses it.
 */
package com.lorlalin.shared.features.mobile_pay

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.viewModels
import com.lorlalin.orderon.R
import com.lorlalin.shared.base.ToolbarSimple
import com.lorlalin.shared.presentation.BaseDialogFragment
import theme.dialogTheme

class MobilePayFragment : BaseDialogFragment() {

    /**
     * The view model is created lazily through the factory, which takes the instance from the
     * application component.
     */
    override val viewModel: MobilePayViewModel by viewModels {
        MobilePayViewModelFactory(this)
    }

    lateinit var dialogHolder: DialogHolder

    lateinit var barcode: ImageView
    lateinit var number: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate because a dialog fragment's style must be set before its
        // dialog is built.
        setStyle(STYLE_NO_FRAME, dialogTheme(requireActivity()))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        dialogHolder = DialogHolder(this)
        val root =
            inflater.inflate(R.layout.fragment_mobile_pay, container, false)

        barcode = root.findViewById(R.id.barcode)
        number = root.findViewById(R.id.number)

        root.findViewById<ToolbarSimple>(R.id.toolbar).setNavigationOnClickListener {
            dismiss()
        }

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // While loading, the views are left as they are; after that, a null barcode or number
        // clears them.
        viewModel.viewState.observe(viewLifecycleOwner) { state ->
            if (!state.isLoading) {
                barcode.setImageBitmap(state.barcode)
                number.text = state.number
            }
        }

        // Close and error end the same way: the dialog is dismissed.
        viewModel.effects.observe(viewLifecycleOwner) { effect ->
            when (effect) {
                MobilePayEffect.CloseEffect -> dismiss()
                MobilePayEffect.ErrorEffect -> {
                    dismiss()
                }
            }
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
