/*
 * Shows a scan-check error screen whose content comes from an ErrorState passed in the fragment
 * arguments. The layout's ErrorView is rendered from that state. Each output from it, and the
 * toolbar's navigation button, goes back through the activity. ErrorState is a hand-written
 * Parcelable, so its write order and its parcel constructor's read order must stay in step.
 */
package com.lorlalin.shared.features.scan_and_earn.error

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.lorlalin.orderon.R
import com.lorlalin.shared.base.ToolbarSimple
import com.lorlalin.shared.features.scan_and_earn.ScanAndEarnViewModel
import com.lorlalin.shared.presentation.BaseFragment

internal class ScanCheckErrorFragment : BaseFragment() {

    /**
     * activityViewModels scopes the view model to the host activity, so this screen shares one
     * instance with the other scan-and-earn fragments of that activity.
     */
    override val viewModel: ScanAndEarnViewModel by activityViewModels { ErrorViewModelFactory() }

    // Both error buttons and the toolbar leave the screen the way the back key does.
    private fun back() {
        activity?.onBackPressed()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_my_check_scan_error, container, false).apply {

            findViewById<ToolbarSimple>(R.id.toolbar)?.apply {
                setNavigationOnClickListener { back() }
            }

            // If the view is missing or is not an ErrorView, the safe cast gives null and the
            // observer and rendering are both skipped.
            findViewById<View>(R.id.view_error)?.let {
                it as? ErrorView
            }?.apply {
                // viewLifecycleOwner ties the subscription to the view, so it ends when the view
                // is destroyed rather than when the fragment is.
                observe(viewLifecycleOwner) {
                    when (it) {
                        is ErrorView.Output.Retry -> {
                            back()
                        }
                        is ErrorView.Output.Dismiss -> {
                            back()
                        }
                    }
                }

                // Reads the state stored under "arg_state"; with no arguments or no such entry
                // nothing is rendered and the widget keeps its layout defaults.
                val state = arguments?.getParcelable<ErrorState>("arg_state")
                 state?.let {
                     // animationType is not passed, so it takes its default of null.
                     render(
                         ErrorView.ViewState(
                             imageResId = state.imageResId,
                             msg = state.message,
                             positiveBtnTitle =  state.positiveBtnTitle,
                             negativeBtnTitle =  state.negativeBtnTitle
                         )
                     )
                 }
            }
        }
    }

    companion object {

        const val NONE = 0

        class ErrorState(val message: String,
                         val positiveBtnTitle: String,
                         val imageResId: Int,
                         val negativeBtnTitle: String) : Parcelable {

            override fun describeContents() = 0

            /**
             * Writes imageResId first, then the three strings; the private parcel constructor must
             * read them back in exactly this order or fields get swapped.
             */
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                with(parcel) {
                    writeInt(imageResId)
                    writeString(message)
                    writeString(positiveBtnTitle)
                    writeString(negativeBtnTitle)
                }
            }

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is ErrorState) return false
                return imageResId == other.imageResId &&
                        message == other.message &&
                        positiveBtnTitle == other.positiveBtnTitle &&
                        negativeBtnTitle == other.negativeBtnTitle
            }

            /**
             * Combines the same four fields as equals, so equal states always hash alike.
             */
            override fun hashCode(): Int {
                var result = imageResId
                result = 31 * result + message.hashCode()
                result = 31 * result + positiveBtnTitle.hashCode()
                result = 31 * result + negativeBtnTitle.hashCode()
                return result
            }

            override fun toString(): String {
                return "ErrorState(imageResId=$imageResId, message=$message, positiveBtnTitle=$positiveBtnTitle, negativeBtnTitle=$negativeBtnTitle)"
            }

            /**
             * The !! makes unparcelling throw if any string was written as null, keeping the
             * non-null property types honest.
             */
            private constructor(parcel: Parcel) : this(
                imageResId = parcel.readInt(),
                message = parcel.readString()!!,
                positiveBtnTitle = parcel.readString()!!,
                negativeBtnTitle = parcel.readString()!!
            )

            /**
             * Android locates a Parcelable's factory through a static field named CREATOR, which
             * this named companion object provides.
             */
            companion object CREATOR : Parcelable.Creator<ErrorState> {
                override fun createFromParcel(parcel: Parcel) = ErrorState(parcel)

                override fun newArray(size: Int): Array<ErrorState?> = arrayOfNulls(size)
            }
        }
    }
}
