/*
 * Runs the postal-code page of sign-up. It binds the layout by hand, reports the page and its
 * current code to the shared SignUpViewModel, and fills the field from the model's state. The
 * field's end icon works in two modes, held in locationButtonEnabled and switched by a text
 * watcher: it either looks up the code from the device location or clears the field. Every request
 * sent to the model is built by createSearchRequest, so the injection in onAttach and the binding
 * from onCreateView must both exist before onStart runs.
 */
package com.lorlalin.shared.features.registration.signup.childs

import com.lorlalin.shared.features.registration.injectSignUpPostalCodeFragment
import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.viewbinding.ViewBindings
import com.google.android.material.textfield.TextInputEditText
import com.lorlalin.orderon.R
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.features.registration.NavigatorProvider
import com.lorlalin.shared.features.registration.signup.NavigationPage
import com.lorlalin.shared.features.registration.signup.PageNavigator
import com.lorlalin.shared.features.registration.signup.SignUpEffect
import com.lorlalin.shared.features.registration.signup.SignUpEvent
import com.lorlalin.shared.features.registration.signup.SignUpViewModel
import com.lorlalin.shared.features.registration.signup.SignUpViewState
import com.lorlalin.shared.features.registration.signup.SignUpViewState2
import com.lorlalin.shared.presentation.BaseFragment
import com.lorlalin.shared.presentation.widget.TextInputLayoutWithWarningView
import com.lorlalin.shared.util.PermissionManager
import com.lorlalin.shared.util.TextInputLayoutErrorClearer
import com.lorlalin.orderon.databinding.FragmentSignupPostalCodeBinding
import javax.inject.Inject
import kotlinx.coroutines.channels.AppHelpers

class SignUpPostalCodeFragment : BaseFragment() {
    lateinit var binding: FragmentSignupPostalCodeBinding

    @Inject
    lateinit var appSettings: AppSettings

    @Inject lateinit var permissionManager : PermissionManager

    /**
     * Scoped to the activity, so every fragment that asks activityViewModels for a SignUpViewModel
     * in the same activity gets this one instance and sees the same state and effects.
     */
    override val viewModel: SignUpViewModel by activityViewModels { SignUpPostalCodeViewModelFactory(this) }
    /**
     * Chooses what an end-icon tap does: true runs the location lookup and false clears the field.
     * Only the text watcher in onCreateView changes it, so it always matches the icon on screen.
     */
    var locationButtonEnabled = true

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (activity as? NavigatorProvider)?.navigator2?.injectSignUpPostalCodeFragment(this)
    }

    @SuppressLint("PrivateResource")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_signup_postal_code, null, false)

        // missingId is moved to each ID just before that view is looked up. If any lookup returns
        // null, the exception below names the first view that could not be found.
        var missingId = R.id.input_postal_code
        val titleInputLayout = ViewBindings.findChildViewById<TextInputLayoutWithWarningView>(view, R.id.input_postal_code)
        if (titleInputLayout != null) {
            missingId = R.id.label_title
            val title = ViewBindings.findChildViewById<TextView>(view, R.id.label_title)
            if (title != null) {
                missingId = R.id.layout_postal_code
                val input_postal = ViewBindings.findChildViewById<TextInputEditText>(view, R.id.layout_postal_code)
                if (input_postal != null) {
                    this.binding = FragmentSignupPostalCodeBinding(
                            root = view as ConstraintLayout,
                            inputPostalCode = titleInputLayout,
                            labelTitle = title,
                            layoutPostalCode = input_postal
                    )
                    binding.inputPostalCode.addTextWatcher(TextInputLayoutErrorClearer(binding.inputPostalCode))
                    binding.inputPostalCode.setEndIconOnClickListener {
                        handleLocationClick(this)
                    }
                    (binding.layoutPostalCode).onFocusChangeListener = PostalCodeFocusListener(
                            binding.layoutPostalCode,
                            this
                    )
                    binding.layoutPostalCode.addTextChangedListener(object : TextWatcher{
                        override fun afterTextChanged(s: Editable?) {
                            val editText = binding.inputPostalCode
                            // For example, typing "1" while the field has focus disables the
                            // location mode and shows the cancel icon. Emptying the field, or a
                            // change made while it lacks focus, brings back the location icon and
                            // mode.
                            if (!s.isNullOrEmpty() && binding.layoutPostalCode.hasFocus()) {
                                locationButtonEnabled = false
                                editText.setEndIconDrawable(R.drawable.mtrl_ic_cancel)
                            } else {
                                locationButtonEnabled = true
                                editText.setEndIconDrawable(R.drawable.ic_location_logo)
                            }
                        }

                        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                        }

                        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        }

                    })
                    return binding.root
                }
            }
        }
        // A missing view in the layout is reported as a NullPointerException, not as a null
        // return, so the fragment never runs without a complete binding.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onStart() {
        super.onStart()
        // Each time the page starts, the model is told it is visible, together with the code the
        // field holds at that moment, which is empty on the first start.
        val searchRequest = createSearchRequest()
        viewModel.handleEvent(SignUpEvent.SetVisibleChildEvent(
                NavigationPage.PostalCode,
                searchRequest
        ))
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel.viewState.observe(viewLifecycleOwner, Observer { state ->
            when (state) {
                is SignUpViewState2 -> {
                    // Setting the text fires the afterTextChanged watcher, so a code that arrives
                    // from the state also updates the icon mode, according to whether the field
                    // has focus.
                    binding.layoutPostalCode.setText(state.postalCodeViewState.postalCode)
                }
            }
        })
        viewModel.effects2.observe(viewLifecycleOwner, Observer {
            // On its own page the effect sends the entered code on (the page's kind of the reset
            // FragmentChangeObserver, taken in here); the default code arrives with the state.
            if (it.navigationPage == NavigationPage.PostalCode) {
                viewModel.handleEvent(SignUpEvent.GotoNextPageEvent(NavigationPage.PostalCode, createSearchRequest()))
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // If a PageNavigator is found for this fragment, it is told that the postal-code page is
        // now shown. If none is found, nothing happens.
        AppHelpers.findListener(this, PageNavigator::class.java)?.onPageShown(NavigationPage.PostalCode)
    }

    fun createSearchRequest(): SignUpViewState.PostalCodeViewState {
        // The page is marked optional exactly when the settings do not require a postal code, and
        // the model receives this flag as isOptional.
        val showSkip = !appSettings.isPostalCodeRequired()
        // The postal code is sent without '/' and '-' separators
        return binding.inputPostalCode.text.filterNot { it == '/' || it == '-' }.let {
            SignUpViewState.PostalCodeViewState(
                    postalCode = it,
                    isOptional = showSkip
            )
        }
    }

    /**
     * In location mode, LoadEvent (the postal code from the location) is sent at once if
     * ACCESS_FINE_LOCATION is granted. Otherwise the permission is requested first, and denial
     * shows a toast. In clear mode the field is emptied.
     */
    private fun handleLocationClick(fragment: SignUpPostalCodeFragment) {
        if (fragment.locationButtonEnabled) {
            context?.let {
                if (permissionManager.hasPermissions(it, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION))) {
                    fragment.viewModel.handleEvent(SignUpEvent.LoadEvent)
                } else if (activity != null) {
                    permissionManager.requestPermissionsFromFragment(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), this, 8965, {
                        fragment.viewModel.handleEvent(SignUpEvent.LoadEvent)
                    }, {
                        fragment.showToast("Location Permission denied")
                    })
                }
            }
        }else{
            // Clearing the text triggers the watcher. With an empty field it sets
            // locationButtonEnabled back to true and restores the location icon.
            fragment.binding.layoutPostalCode.setText("")
        }

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the result on to permissionManager, which was given the grant and deny callbacks
        // in handleLocationClick. Without this call, neither the LoadEvent nor the toast would
        // follow a permission prompt.
        permissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
