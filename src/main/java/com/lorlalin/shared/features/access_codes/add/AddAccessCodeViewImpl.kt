/*
 * Builds a row of single-character input fields, one for each position of the configured
 * access-code length, and joins their text into one code string. Injection runs first so that the
 * length setting is available when the fields are created. A shared key listener and per-field
 * text watchers then move focus and text between fields as the user types or deletes. Pressing
 * done emits the code only when its trimmed length matches the configured length; otherwise it
 * reveals the error label. Loading state is forwarded to the hosting context when that context
 * implements BaseView.
 */
package com.lorlalin.shared.features.access_codes.add

import android.content.Context
import android.text.Editable
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.lorlalin.orderon.R
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.presentation.BaseView
import com.lorlalin.shared.presentation.widget.SingleCharEditText
import com.lorlalin.shared.util.SingleEventLiveData
import com.lorlalin.shared.util.onClick
import com.lorlalin.shared.util.setVisible
import com.lorlalin.shared.util.setVisibilityOr
import javax.inject.Inject
import attributes.AttributeReader
import app.wiring.SharedApplication
import com.lorlalin.shared.features.access_codes.inject

class AddAccessCodeViewImpl constructor(
    context: Context,
    attributeSet: AttributeSet?
) : ConstraintLayout(context, attributeSet, 0), AddAccessCodeView {

    @Inject
    lateinit var appSettings: AppSettings

    /**
     * Holds a single listener; setOutputListener replaces any earlier one.
     */
    private var outputListener: ((AddAccessCodeView.Output) -> Unit)? = null
    private val outputEvents = SingleEventLiveData<AddAccessCodeView.Output>()
    /**
     * Null when the hosting context does not implement BaseView, which makes render do nothing. It
     * is resolved once, on first use.
     */
    private val baseContract: BaseView? by lazy {
        context as? BaseView
    }

    /**
     * Must stay above the accessCodeLength initializer, because Kotlin runs initializers and init
     * blocks in declaration order. Reading appSettings before injection would throw
     * UninitializedPropertyAccessException.
     */
    init {
        SharedApplication.INSTANCE.appComponent.inject(this)

        val layoutId = AttributeReader.readLayoutId(this, attributeSet) ?: R.layout.view_add_access_code
        inflate(context, layoutId, this)
    }

    class ViewHolder(val root: View) {
        val accessCodesContainer: ViewGroup by lazy {root.findViewById(R.id.access_code_edit_text_container)}
        val doneButton: View? by lazy { root.findViewById(R.id.btn_done) }
        val errorLabel: TextView? by lazy { root.findViewById(R.id.access_code_error) }
    }

    /**
     * Created after the first init block has inflated the layout. Its lookups are lazy, so each ID
     * is resolved on first use.
     */
    val viewHolder: ViewHolder = ViewHolder(this)

    /**
     * Fields in container order. The accessCode getter, the setter and keyListener all index into
     * this list, so an index here matches the child's position in the container.
     */
    val editTextList = ArrayList<EditText>()

    private val accessCodeLength = appSettings.accessCodeLength()

    fun setDoneBtnVisibility(isVisible: Boolean) {
        viewHolder.doneButton?.setVisibilityOr(View.GONE, isVisible)
    }

    fun setErrorVisibility(isVisible: Boolean) {
        viewHolder.errorLabel?.setVisibilityOr(View.GONE, isVisible)
    }

    private companion object {
        const val INITIAL_INDEX = 0
    }

    /**
     * Concatenates each field's text in list order and trims the result. For example, fields "4",
     * "2", "" and "7" give "427", so an empty middle field shifts the later digits left.
     */
    var accessCode: String
        get() {
            editTextList.map {
                it.text
            }.fold(StringBuilder()) { result: StringBuilder, element: Editable ->
                result.apply {
                    append(element.toString())
                }
            }.let {
                return it.trim().toString()
            }
        }
        set(value) {
            // Splits the value into one-character strings and writes them from index 0 onward.
            // With four fields, "123" fills three fields and leaves the fourth as it was, while
            // characters beyond the field count are dropped. An empty value or an empty list
            // changes nothing.
            val accessCodeList = value.asIterable().map { it.toString() }

            var i = INITIAL_INDEX

            if(editTextList.isNotEmpty() && accessCodeList.isNotEmpty()) {
                editTextList.forEach { a ->
                    if (i < accessCodeList.size) {
                        a.setText(accessCodeList[i])
                        i += 1
                    }
                }
            }
        }

    // Moves focus between the single-character fields on delete and digit keys
    private val keyListener: (View, Int, KeyEvent?) -> Unit = { v, keyCode, event ->
        val shouldGoBack = keyCode == KeyEvent.KEYCODE_DEL && v.hasFocus() && v is TextView && v.text.isEmpty()
        val shouldGoForward = keyCode != KeyEvent.KEYCODE_DEL && v.hasFocus() && v is TextView && v.text.isNotEmpty()

        val currentEditTextIndex = editTextList.indexOf(v as EditText)

        if (shouldGoBack) {
            // Null on the first field or when v is not in the list; in that case focus does not
            // move.
            val nextEditText = if(currentEditTextIndex != -1 && currentEditTextIndex >= 1) {
                editTextList[currentEditTextIndex - 1]
            } else {
                null
            }

            // Only on key-down, and only while the current field is still empty, is the previous
            // field cleared. A single delete on an empty field therefore erases the prior
            // character and moves focus there.
            if (event?.action == KeyEvent.ACTION_DOWN) {
                if ((v as? TextView)?.text.isNullOrEmpty()) {
                    nextEditText?.setText("")
                }
            }

            // Places the cursor after any remaining text before focusing.
            nextEditText?.setSelection(nextEditText.text.length)
            nextEditText?.requestFocus()
        }

        if (shouldGoForward) {
            val nextEditText =
                if(currentEditTextIndex != -1 && currentEditTextIndex < accessCodeLength) {
                    editTextList[currentEditTextIndex]
                } else {
                    null
                }

            if (event?.action == KeyEvent.ACTION_DOWN) {
                (v as? TextView)?.text?.let { previousText ->
                    if (previousText.isNotEmpty()) {
                        // The keycodes for 0 to 9 are consecutive, so subtracting KEYCODE_0 gives
                        // the digit; for example, KEYCODE_7 writes "7". Other keys write nothing.
                        if (keyCode in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9) {
                            nextEditText?.setText((keyCode - KeyEvent.KEYCODE_0).toString())
                        }
                    }
                }
            }

            nextEditText?.setSelection(nextEditText.text.length)
            nextEditText?.requestFocus()
        }
    }

    /**
     * Runs after accessCodeLength and editTextList exist. It replaces whatever the container holds
     * with exactly accessCodeLength freshly inflated fields.
     */
    init {
        viewHolder.accessCodesContainer.removeAllViews()

        for(x in INITIAL_INDEX until accessCodeLength) {
            // Passing this with attachToRoot false only supplies layout params; the field is then
            // added to the container explicitly.
            val limitedCodeFields = LayoutInflater.from(context).inflate(R.layout.list_item_add_access_code_field, this, false)
            viewHolder.accessCodesContainer.addView(limitedCodeFields)
            if(x == INITIAL_INDEX) {
                val view = limitedCodeFields as? SingleCharEditText
                // Only the first field requests the soft keyboard, posted to run 150 ms later.
                view?.postDelayed( {
                    view.showKeyboard()
                }, 150)
            }
            // Only the last field also gets a HideKeyboardTextWatcher, in addition to the
            // FocusNextTextWatcher that every field gets below.
            if(x == accessCodeLength - 1) {
                val lastField = limitedCodeFields as? SingleCharEditText
                lastField?.addTextChangedListener(
                    HideKeyboardTextWatcher(lastField)
                )
            }
        }

        // Every child must be a SingleCharEditText, or the cast throws. Each field shares
        // keyListener, gets its own FocusNextTextWatcher and is appended to editTextList in
        // container order.
        viewHolder.accessCodesContainer.children.forEach {
            it as SingleCharEditText
            it.softKeyboardListener = keyListener
            it.addTextChangedListener(FocusNextTextWatcher(this, it))
            editTextList.add(it)
        }

        viewHolder.doneButton?.onClick {
            val accessCode = accessCode
            // With a length of 4, "12" shows the error label instead. A valid code is sent both to
            // outputEvents and to the registered listener, if one is set. The label is shown here
            // but not hidden; setErrorVisibility controls it from outside.
            if (accessCode.isNotEmpty() && accessCode.length == accessCodeLength) {
                AddAccessCodeView.Output.OnAddAccessCodeEvent(
                    accessCode
                ).also { output ->
                    outputEvents.value = output
                    outputListener?.invoke(
                        output
                    )
                }
            }
            else {
                viewHolder.errorLabel?.setVisible()
            }
        }
    }

    override fun setOutputListener(listener: (AddAccessCodeView.Output) -> Unit) {
        outputListener = listener
    }

    /**
     * Maps the loading flag directly onto showLoading or hideLoading of the host.
     */
    override fun render(state: AddAccessCodeView.ViewState) {
        if (state.isLoading) {
            baseContract?.showLoading()
        } else {
            baseContract?.hideLoading()
        }
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<AddAccessCodeView.Output>) {
        throw NullPointerException()
    }
}
