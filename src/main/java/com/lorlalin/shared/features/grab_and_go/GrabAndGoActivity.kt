/*
 * Hosts the grab-and-go navigation graph. onCreate reads the required flow data from the intent,
 * subscribes to view-model effects, builds a router around the nav host's controller and then
 * sends the init event. An error effect shows a warning dialog, NoEffect shows the no-internet
 * dialog, and a QR code effect navigates to the QR destination with the effect's data. Both flow
 * data variants are parcelable: the plain one writes a single int marker and always reads back as
 * the same object. Self-checkout entrance notifications appear as a long snackbar.
 */
package com.lorlalin.shared.features.grab_and_go

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.snackbar.Snackbar
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.brands.SelectedBrand
import com.lorlalin.shared.data.ui.NotificationPayload
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import com.lorlalin.shared.presentation.widget.IconType
import com.lorlalin.shared.navigation.FlowData
import com.lorlalin.shared.presentation.BaseActivity
import com.lorlalin.shared.presentation.BaseViewModel
import com.lorlalin.shared.util.viewModelDelegate
import kotlinx.parcelize.Parcelize

class GrabAndGoActivity : BaseActivity() {
    companion object {
        const val DEFAULT_FLAG = 0
    }

    override val viewModel by viewModelDelegate<GrabAndGoViewModel> { GrabAndGoViewModelFactory() }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_grab_and_go)



        // A missing extra throws IllegalArgumentException. An extra of another FlowData type fails
        // the cast with ClassCastException instead.
        val initialFlowData =
            intent.getParcelableExtra<FlowData>(
                "extra_flow_data"
            )
                    as GrabAndGoFlowData?
                ?: throw IllegalArgumentException(
                    "Initial flowData for GrabAndGo Activity cannot be null"
                )

        observeEffects()

        val navHostFragment =
            supportFragmentManager.findFragmentById(R.id.grab_and_go_nav_host_fragment)
                    as NavHostFragment

        val navController = navHostFragment.navController

        // A NavigateToQrCodeEffect reads this lateinit field, so it must be assigned before any
        // such effect is delivered.
        this.grabAndGoRouter = GrabAndGoRouter(this, navController)

        // Sent after the effect observer and the router exist, so any effect it triggers can be
        // handled.
        viewModel.handleEvent(GrabAndGoEvent.OnInitEvent(initialFlowData))
    }

    sealed class GrabAndGoFlowData : FlowData {
        object StartGrabAndGoFlowData : GrabAndGoFlowData() {
            @JvmField
            val CREATOR: Parcelable.Creator<StartGrabAndGoFlowData> = StartGrabAndGoFlowDataCreator()

            override fun writeToParcel(
                dest: Parcel,
                flags: Int,
            ) {
                // The object has no state, so only a marker int is written.
                dest.writeInt(1)
            }

            override fun describeContents(): Int = 0

            class StartGrabAndGoFlowDataCreator : Parcelable.Creator<StartGrabAndGoFlowData> {
                override fun createFromParcel(source: Parcel): StartGrabAndGoFlowData {
                    // Reads the marker int back so the parcel position matches what writeToParcel
                    // wrote, then returns the singleton.
                    source.readInt()
                    return StartGrabAndGoFlowData
                }

                override fun newArray(size: Int): Array<StartGrabAndGoFlowData?> = arrayOfNulls(size)
            }
        }

        @Parcelize data class StartGrabAndGoWithBrandFlowData(
            val brand: SelectedBrand,
        ) : GrabAndGoFlowData(), Parcelable
    }

    lateinit var grabAndGoRouter: GrabAndGoRouter

    override fun onInAppNotification(inAppNotification: NotificationPayload) {
        // All other notification types are ignored here.
        if (inAppNotification is NotificationPayload.InAppSelfCheckoutEntranceNotification) {
            val contentView = findViewById<View>(android.R.id.content)

            // A blank body falls back to the default check-in success message.
            val message = inAppNotification.body.ifBlank {
                getString(R.string.mgn_grab_and_go_checkin_success_msg)
            }
            contentView?.let { Snackbar.make(it, message, Snackbar.LENGTH_LONG).show() }
        }
    }

    private fun observeEffects() {
        viewModel.effects.observe(this, Observer { value ->
            val effect = value as GrabAndGoEffect?
            effect?.let { _effect ->
                when(_effect) {
                    is GrabAndGoEffect.ErrorEffect -> {
                        showMessageDialog(IconType.WARNING, _effect.message.resolveCharSequence(this).toString(), getString(R.string.mgn_label_ok), null)
                    }
                    is GrabAndGoEffect.NoEffect -> {
                        // NoEffect opens the no-internet dialog; it is not a no-op.
                        showNoInternetDialog()
                    }
                    is GrabAndGoEffect.NavigateToQrCodeEffect -> {
                        val router = grabAndGoRouter
                        val bundle = bundleOf("arg_qr_code" to _effect.data)
                        val navOptions = router.options
                        router.navController.navigate(R.id.grab_and_go_qr_code_dest, bundle, navOptions)
                    }
                }
            }
        })
    }

}
