/*
 * Shows the contact dialog, which displays the support email and opens a mail app when the email
 * is tapped. The view model comes from the app component through ContactViewModelFactory. Once the
 * view exists, the fragment wires toolbar clicks and renders view-model state into the contact
 * view. It also forwards email taps to the view model as events and turns the returned email
 * effect into a mailto intent. It sends InitData last, so the state observer fills in the email.
 */
package com.lorlalin.shared.features.help.contact

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.lorlalin.orderon.R
import com.lorlalin.shared.base.ToolbarSimple
import com.lorlalin.shared.features.toolbar.ToolbarView
import com.lorlalin.shared.presentation.BaseDialogFragment
import app.wiring.SharedApplication
import theme.dialogTheme

class ContactUsDialogFragment : BaseDialogFragment() {
    lateinit var binding: ViewHolder
    override val viewModel by viewModels<ContactUsViewModel> { ContactViewModelFactory(this) }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injection runs in onAttach, before onCreate and before anything in the view lifecycle.
        SharedApplication.INSTANCE.appComponent.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, dialogTheme(requireActivity()))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_contact_us, container, false)
        return ViewHolder(view).also { binding = it }.rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back navigation is delegated to the activity; taps on the menu icon are ignored.
        ToolbarView.ToolbarSimpleImpl(binding.toolbar).observe(viewLifecycleOwner) {
            when (it) {
                ToolbarView.ToolbarEvent.NavigationClicked -> requireActivity().onBackPressed()
                ToolbarView.ToolbarEvent.MenuIconClicked -> Unit
            }
        }
        // A null email renders as an empty string. If the layout's view is not a ContactUsView,
        // contactUsView is null and nothing renders.
        viewModel.viewState.observe(viewLifecycleOwner) { viewState ->
            binding.contactUsView?.render(ContactUsView.ViewState(viewState.contactEmail ?: ""))
        }
        // The email is appended after "mailto:" as is and sent with ACTION_SENDTO, which targets
        // apps that send to that address.
        viewModel.effects.observe(viewLifecycleOwner) { effect ->
            when (effect) {
                is ContactUsEffect.OnEmailUsClickEffect -> openIntent(Intent.ACTION_SENDTO, "mailto:${effect.email}")
            }
        }
        binding.contactUsView?.observe(viewLifecycleOwner) {
            when (it) {
                ContactUsView.ContactUsViewEvent.EmailUsClicked -> viewModel.handleEvent(ContactUsEvent.EmailUsClick)
            }
        }
        // InitData is sent after every observer is attached, so the state it produces reaches the
        // render observer.
        viewModel.handleEvent(ContactUsEvent.InitData)
    }

    /**
     * Views are looked up lazily on first read, which works only after onCreateView has stored
     * rootView.
     */
    class ViewHolder(val rootView: View) {
        val toolbar: ToolbarSimple by lazy { rootView.findViewById(R.id.toolbar) }
        /**
         * The safe cast yields null, not an exception, when the id is missing or holds a different
         * view type.
         */
        val contactUsView: ContactUsView? by lazy { rootView.findViewById<View>(R.id.contact_us_view) as? ContactUsView }
    }

    /**
     * Only ActivityNotFoundException is swallowed; any other failure from startActivity
     * propagates.
     */
    fun Fragment.openIntent(action: String, uri: String) = try {
        startActivity(Intent(action).also {
            it.data = Uri.parse(uri)
        })
    } catch (e: ActivityNotFoundException) {
        // No installed app handles this link; nothing is opened.
    }

    companion object{
        const val requestCode:Int = 0
    }
}
