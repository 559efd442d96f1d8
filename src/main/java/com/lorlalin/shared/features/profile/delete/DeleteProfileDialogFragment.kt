/*
 * Shows the profile-deletion confirm dialog and turns the controller's outputs into dismissals,
 * message dialogs or navigation. onCreate sets a frameless style and injects appSettings.
 * onCreateView inflates the layout and builds a DeleteProfileController. Its OutputProvider hands
 * every output to handleOutput, and the fragment then links view-model effects and view taps to
 * the controller for the lifetime of the view.
 */
package com.lorlalin.shared.features.profile.delete

import com.lorlalin.shared.features.profile.inject
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import app.wiring.SharedApplication
import com.lorlalin.orderon.R
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.base.ToolbarSimple
import com.lorlalin.shared.features.main.MainFlowData
import com.lorlalin.shared.navigation.NavigationFlags
import com.lorlalin.shared.navigation.NavigationRequest
import com.lorlalin.shared.presentation.BaseDialogFragment
import com.lorlalin.shared.presentation.BaseViewModel
import com.lorlalin.shared.presentation.widget.IconType
import javax.inject.Inject
import androidx.lifecycle.Observer
import theme.dialogTheme

class DeleteProfileDialogFragment : BaseDialogFragment() {
    /**
     * Created lazily on first access by a factory that receives this fragment, so the view-model
     * is scoped to the fragment rather than its view.
     */
    override val viewModel: DeleteProfileViewModel by viewModels { DeleteProfileViewModelFactory(this) }
    /**
     * Set by the inject call in onCreate; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    @Inject lateinit var appSettings: AppSettings


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, dialogTheme(requireActivity()))
        SharedApplication.INSTANCE.appComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_delete_profile, container, false)
        val toolbar: ToolbarSimple = view.findViewById(R.id.toolbar)
        // The safe cast yields null when the view does not implement DeleteProfileContract2, and
        // then render and observe below are skipped.
        val rootView = view.findViewById<View>(R.id.view_delete_profile) as? DeleteProfileContract2

        val controller = DeleteProfileController(object : OutputProvider {
            // Bound method reference built once, so every getOutputHandler call returns the same
            // handler tied to this fragment.
            val listOutput = this@DeleteProfileDialogFragment::handleOutput

            override fun getOutputHandler(): (DeleteProfileOutput) -> Unit {
                return listOutput
            }
        }, viewModel)

        // Observers use the view's lifecycle, so they stop when the view is destroyed even if the
        // fragment instance survives.
        val owner = viewLifecycleOwner
        // Drop observers left from an earlier view before subscribing again
        controller.viewModel.effects.removeObservers(owner)
        controller.viewModel.viewState.removeObservers(owner)
        controller.events.removeObservers(owner)
        controller.events.observe(owner) { }
        controller.viewModel.effects.observe(owner) { effect -> controller.onEffect(effect) }
        controller.viewModel.viewState.observe(owner) { rootView?.render(DeleteProfileContract2.DeleteProfileState()) }
        // Cancel and Confirm taps from the view go to the controller, which decides what output to
        // produce.
        rootView?.observe(owner, Observer { effect -> controller.onViewEffect(effect) })

        // The back arrow goes through the controller as NavigateBack instead of calling dismiss
        // directly.
        toolbar.setNavigationOnClickListener(View.OnClickListener { controller.dispatch(DeleteProfileAction.NavigateBack) })

        return view
    }

    private fun handleOutput(event: DeleteProfileOutput) {
        // An Error output shows a dialog only while the fragment has a context; once it is
        // detached, the message is dropped.
        when (event) {
            DeleteProfileOutput.Dismiss -> dismiss()
            DeleteProfileOutput.Acknowledged -> showNoInternetDialog()
            is DeleteProfileOutput.Error -> context?.let { event.message.resolveString(it) }?.let { showMessageDialog(IconType.WARNING, it, getString(R.string.mgn_label_ok), null) }
            is DeleteProfileOutput.DeleteProfileEvent -> {
                // On success, account settings are reset before navigating to the home flow with
                // ClearTop.
                if (event.isDeleted) {
                    appSettings.onAccountReset()
                    router.navigate(
                        navigator,
                        NavigationRequest(
                            flowClass = MainFlowData.ShowHomeFlowData::class.java,
                            flowData = MainFlowData.ShowHomeFlowData,
                            flags = NavigationFlags.ClearTop
                        )
                    )
                } else {
                    // A delete the server refused gives a generic warning, and the dialog stays
                    // open.
                    showMessageDialog(
                        IconType.WARNING,
                        getString(R.string.mgn_error_msg_common_error),
                        getString(R.string.mgn_label_ok),
                        null
                    )
                }
            }
        }
    }
}
