/*
 * Runs the postal code step of a migration flow and shares an activity-scoped MigrationViewModel
 * with the other steps. The field's end icon has two jobs, and a text watcher switches between
 * them. In one mode it triggers a location load, first checking or requesting fine location
 * permission. In the other it clears the text. On start the fragment tells the view model it is
 * the visible page and passes its current input. When a proceed effect arrives for this page, the
 * fragment validates the text and then either sends a next-page event or shows an error.
 */
package com.lorlalin.shared.features.migration.flow.childs

import androidx.lifecycle.Observer
import com.lorlalin.shared.features.migration.flow.Effect
import com.lorlalin.shared.features.migration.flow.MigrationViewState
import com.lorlalin.shared.features.migration.flow.inject
import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.activityViewModels
import com.lorlalin.orderon.R
import com.lorlalin.shared.base.ToolbarSimple
import com.lorlalin.shared.features.migration.flow.ChildViewState
import com.lorlalin.shared.features.migration.flow.Event
import com.lorlalin.shared.features.migration.flow.MigrationViewModel
import com.lorlalin.shared.features.migration.flow.MigrationNavigationPage
import com.lorlalin.shared.presentation.BaseFragment
import com.lorlalin.shared.presentation.widget.TextInputLayoutWithWarningView
import com.lorlalin.shared.util.PermissionManager
import com.lorlalin.shared.util.TextInputLayoutErrorClearer
import javax.inject.Inject
import app.validation.PasswordValidator
import app.wiring.SharedApplication

class PostalCodeFragment : BaseFragment() {

    /**
     * Scoping the view model to the host activity lets every migration page read and update the
     * same state.
     */
    override val viewModel: MigrationViewModel by activityViewModels {
        PostalCodeViewModelFactory(this)
    }

    @Inject
    lateinit var permissionManager: PermissionManager

    @Inject
    lateinit var validator: PasswordValidator

    /**
     * Chooses what the end icon does: true means it starts a location load, false means it clears
     * the field.
     */
    var locationEnabled = true
    /**
     * Set in onCreateView, so any access before that point throws.
     */
    lateinit var binding: ViewHolder

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injection runs here so permissionManager and validator are ready before onCreateView or
        // the observers use them.
        SharedApplication.INSTANCE.appComponent.inject(this)
    }

    @SuppressLint("ClickableViewAccessibility", "PrivateResource")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_migration_postal_code, container, false)
        binding = ViewHolder(view)

        binding.toolbar?.setNavigationOnClickListener {
            requireActivity().onBackPressed()
        }

        binding.inputPostalCode.addTextWatcher(TextInputLayoutErrorClearer(binding.inputPostalCode))

        binding.inputPostalCode.setEndIconOnClickListener {

            if (locationEnabled) {
                context?.let {
                    // With permission already granted, the load event is sent at once, without
                    // asking.
                    if (permissionManager.hasPermissions(it, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION))) {

                        viewModel.handleEvent(Event.LoadEvent)
                    } else if (activity != null) {
                        // The first callback sends the same LoadEvent once permission is granted,
                        // and the second shows a toast on denial; both depend on results being
                        // forwarded in onRequestPermissionsResult.
                        permissionManager.requestPermissionsFromFragment(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                            this,
                            CODE_MY_PHONE_LOCATION_PERMISSIONS,
                            {
                                viewModel.handleEvent(Event.LoadEvent)
                            },
                            {
                                showToast("Location Permission denied")
                            })
                    }

                }

            } else {
                // Clearing the text fires afterTextChanged with empty text, which puts the field
                // back into location mode.
                binding.editPostalCode.setText("")
            }
        }
        binding.editPostalCode.onFocusChangeListener = PostalCodeFocusChangeListener(binding.editPostalCode, this)
        binding.editPostalCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Leave blank
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Leave blank
            }

            override fun afterTextChanged(s: Editable?) {

                // Non-empty text in a focused field switches to clear mode, and anything else
                // switches to location mode; for example, typing "1" shows the cancel icon, and
                // deleting back to "" brings back the location icon.
                if (s.isNullOrEmpty().not() && binding.editPostalCode.hasFocus()
                    || s.isNullOrEmpty().not() && binding.editPostalCode.hasFocus()
                ) {
                    locationEnabled = false
                    binding.inputPostalCode.setEndIconDrawable(R.drawable.mtrl_ic_cancel)
                } else {
                    locationEnabled = true
                    binding.inputPostalCode.setEndIconDrawable(R.drawable.ic_location_logo)
                }
            }
        })

        return binding.root
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passing results to the manager lets it run the grant or deny callbacks registered in the
        // end icon listener.
        permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    fun getPostalCodeInput(): ChildViewState.PostalCodeViewState {
        // Drops slashes and hyphens, so "123-4567" becomes "1234567".
        val code = binding.inputPostalCode.text.filter() { (it != '/' && it != '-') }
        return ChildViewState.PostalCodeViewState(code)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A null view state is ignored; otherwise the stored code is written back into the field.
        viewModel.viewState.observe(viewLifecycleOwner, Observer<Any?> { value ->
            val it = value as MigrationViewState?
            if (it == null) {
                return@Observer
            }

            binding.inputPostalCode.setText(it.postalCodeViewState.code)
        })
        viewModel.navigationEvents.observe(viewLifecycleOwner, Observer<Any?> { t ->
            val it = t as Effect.ProceedNextEffect
            // Proceed effects are observed by all pages, so only those aimed at POSTAL_CODE are
            // handled here.
            if (it.navigationPage == MigrationNavigationPage.POSTAL_CODE) {
                val postalCode = binding.editPostalCode.text
                // The raw edit text, separators included, is validated, while the state sent
                // onward uses the filtered text from getPostalCodeInput.
                if (validator.isValidPostalCode(postalCode)) {
                    viewModel.handleEvent(
                        Event.GotoNextPageEvent(MigrationNavigationPage.POSTAL_CODE, getPostalCodeInput()))
                } else {
                    with(binding.inputPostalCode) {
                        isErrorEnabled = true
                        error = getString(R.string.mgn_error_msg_postal_code_not_valid)
                    }
                    // Focus moves to the invalid field so the error message is visible.
                    binding.inputPostalCode.requestFocus()
                }
            }
        })
    }


    override fun onStart() {
        super.onStart()
        // Runs each time the fragment starts, reporting this page as visible together with
        // whatever input the field holds at that moment.
        viewModel.handleEvent(Event.SetVisibleChildEvent(MigrationNavigationPage.POSTAL_CODE, getPostalCodeInput()))
    }

    /**
     * Each view is found from root on first access and then cached by lazy.
     */
    inner class ViewHolder(val root: View) {
        val toolbar: ToolbarSimple? by lazy {
            root.findViewById(R.id.toolbar)
        }

        val inputPostalCode: TextInputLayoutWithWarningView by lazy {

            root.findViewById(R.id.input_postal_code)
        }

        val editPostalCode: EditText by lazy {
            root.findViewById(R.id.edit_postal_code)
        }
    }

    companion object {
        // Request code for the location permission request
        private const val CODE_MY_PHONE_LOCATION_PERMISSIONS = 8965
    }
}
