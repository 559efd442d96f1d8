/*
 * Binds the change-password layout to an event-driven view model. It looks up the toolbar, buttons
 * and three password inputs, turns clicks and text edits into view events through sendEvent, and
 * draws each incoming model as field errors and a loading indicator. Models arrive through a
 * StateBroadcaster that is exposed as the renderer. A listener on that broadcaster toggles loading
 * only when the flag changes, while render sets each field's error. Construction registers the
 * input watchers first and then sends SavedEvent once.
 */
package com.lorlalin.shared.features.profile.password

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.lorlalin.orderon.R
import com.lorlalin.shared.presentation.BaseView
import com.lorlalin.shared.presentation.widget.PasswordEditTextView
import com.lorlalin.shared.presentation.widget.TextInputLayoutWithWarningView
import com.lorlalin.shared.util.onClick
import app.dispatch.StateBroadcaster
import app.viewmodel.BaseEventViewModel
import app.viewmodel.StateRenderer

class ChangePasswordViewImpl(root: View, val baseContract: BaseView)
    : BaseEventViewModel<ChangePasswordView.PasswordViewModel, ChangePasswordView.PasswordViewEvent>()
                                        ,ChangePasswordView {

    /**
     * Nullable: if the layout has no such button, the cast to Button? leaves it null rather than
     * throwing.
     */
    val changePasswordButton: Button?
    val oldPasswordInput: TextInputLayoutWithWarningView
    /**
     * Unlike the other two inputs, this widget is driven through its own getText, setError and
     * addTextWatcher methods, not an inner editText.
     */
    val newPasswordInput: PasswordEditTextView
    val confirmPasswordInput: TextInputLayoutWithWarningView

    /**
     * The same object is exposed as renderer, and init adds the loading listener to it.
     */
    private val stateHolder = StateBroadcaster<ChangePasswordView.PasswordViewModel>()
    override val renderer: StateRenderer<ChangePasswordView.PasswordViewModel> = stateHolder

    init {
        // Toolbar, title, back arrow and FAB lookups are all nullable, and every later use goes
        // through a safe call.
        val toolbar: Toolbar? = root.findViewById(R.id.layout_toolbar)
        val title : TextView? = toolbar?.findViewById(com.lorlalin.orderon.R.id.title)
        val backArrow : ImageView? = toolbar?.findViewById(R.id.back_arrow)
        changePasswordButton = root.findViewById(R.id.btn_change_password) as Button?
        val fabChangePassword : ImageButton? = root.findViewById(R.id.fab_change_password)
        oldPasswordInput = root.findViewById(R.id.input_password_old)
        newPasswordInput = root.findViewById(R.id.input_new_password)
        confirmPasswordInput = root.findViewById(R.id.input_new_password_confirmation)

        val resources = root.resources
        title?.text = resources.getString(R.string.mgn_label_change_password)
        backArrow?.visibility = View.VISIBLE
        backArrow?.onClick({sendEvent(ChangePasswordView.PasswordViewEvent.CloseEvent)})
        // Reads all three fields when clicked, so the event carries the text current at that
        // moment. The button and the FAB share this lambda.
        val inputListener = { sendEvent(ChangePasswordView.PasswordViewEvent.RequestChangePasswordEvent(
            oldPasswordInput.text, newPasswordInput.getText(), confirmPasswordInput.text)) }
        changePasswordButton?.onClick({inputListener()})
        fabChangePassword?.onClick({inputListener()})

        // Each edit sends the field's whole current text tagged with its Field. If editText is
        // null, no watcher is attached.
        oldPasswordInput.editText?.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                sendEvent(ChangePasswordView.PasswordViewEvent.NewInputTextEvent(
                                                                                    oldPasswordInput.editText?.getText().toString()
                                                                                    , ChangePasswordView.Field.OLD_PASS))
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        // After the text is sent, the confirmation error is cleared so it disappears as soon as
        // the user edits. A later render can show it again.
        confirmPasswordInput.editText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                sendEvent(ChangePasswordView.PasswordViewEvent.NewInputTextEvent(
                    confirmPasswordInput.editText?.getText().toString(), ChangePasswordView.Field.CONFIRM_PASS))
                confirmPasswordInput.isErrorEnabled = false
                confirmPasswordInput.error = null
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        newPasswordInput.setHint(resources.getString(R.string.mgn_label_new_password))
        newPasswordInput.addTextWatcher(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Takes the text from the callback's Editable and falls back to an empty string
                // when that is null.
                sendEvent(ChangePasswordView.PasswordViewEvent.NewInputTextEvent(s?.toString() ?: "", ChangePasswordView.Field.NEW_PASS))
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        // Sent once per construction, after the input watchers are in place.
        sendEvent(ChangePasswordView.PasswordViewEvent.SavedEvent)

        stateHolder.apply {
            listeners.add(
                // Shows or hides the loading indicator only when the loading flag changes
                object : StateRenderer<ChangePasswordView.PasswordViewModel> {
                    // Starts as null, so the first model always calls either showLoading or
                    // hideLoading. For example, isLoading values false, true, true, false give
                    // hide, show, nothing, hide.
                    private var previousValue: Boolean? = null

                    override fun render(model: ChangePasswordView.PasswordViewModel) {
                        when (val isLoading = model.isLoading) {
                            previousValue -> {}
                            else -> {
                                previousValue = isLoading
                                if (isLoading) {
                                    baseContract.showLoading()
                                } else {
                                    baseContract.hideLoading()
                                }
                            }
                        }
                    }
                }
            )
        }
    }

    /**
     * Passes the model to super first, then sets the error state of each of the three fields from
     * its flag.
     */
    override fun render(state: ChangePasswordView.PasswordViewModel) {
        val model = state
        super.render(model)

        // When the error is hidden, the new-password field gets an empty string, not null. For
        // example, newPasswordShowError false gives setError("").
        val errorMessage = if (model.newPasswordShowError) model.newPasswordErrorText else null
        newPasswordInput.setError( errorMessage?:"")

        val oldPasswordHasError = model.oldPasswordShowError
        if(oldPasswordHasError){
            oldPasswordInput.setError(model.oldPasswordErrorText)
        }else {
            oldPasswordInput.setError(null)
        }
        // isErrorEnabled follows the flag after the text is set, so the error area is switched off
        // whenever the flag is false.
        oldPasswordInput.isErrorEnabled = oldPasswordHasError


        // Same pattern as the old password. It overrides the clearing done by the confirmation
        // watcher whenever a model still flags an error.
        val confirmPasswordHasError = model.confirmPasswordShowError
        if(confirmPasswordHasError){
            confirmPasswordInput.setError(model.confirmPasswordErrorText)
        }else {
            confirmPasswordInput.setError(null)
        }
        confirmPasswordInput.isErrorEnabled = confirmPasswordHasError

    }

}
