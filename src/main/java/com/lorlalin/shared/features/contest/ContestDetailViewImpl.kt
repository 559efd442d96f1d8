/*
 * A CoordinatorLayout that inflates the contest detail layout, looks up its child views and turns
 * toolbar back clicks and code edits into ContestCodeEntryEvent values sent through the event sink
 * delegated to LiveEventSink(0). Construction must run in a fixed order: dependency injection
 * fills bannerConfigure, then the layout is inflated, then children are found, then the banner
 * holder is wired with context, container and configure. renderState sets the visibility and text
 * of the found views, underlines the terms label and attaches a click listener built from the
 * current state.
 */
package com.lorlalin.shared.features.contest

import android.content.Context
import android.text.Editable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.view.View
import android.webkit.URLUtil
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.banner.BannerConfigure
import app.viewmodel.EventSink
import app.viewmodel.LiveEventSink
import app.viewmodel.ViewModelContract
import app.offer.onRaffleOffer
import app.view.ViewAttacher
import app.wiring.SharedApplication
import com.google.android.material.textfield.TextInputLayout
import com.lorlalin.orderon.R
import com.lorlalin.shared.base.ToolbarSimple
import com.lorlalin.shared.data.network.model.OfferType
import com.lorlalin.shared.features.order.list.view.BannerContainer
import com.lorlalin.shared.features.order.list.view.BannerContainerImpl
import com.lorlalin.shared.presentation.widget.BannerView
import com.lorlalin.shared.util.isVisible
import com.lorlalin.shared.util.loadImageOptional
import com.lorlalin.shared.util.setGone
import com.lorlalin.shared.util.setVisibilityOr
import com.lorlalin.shared.util.setVisible
import com.lorlalin.shared.util.toSpanned
import javax.inject.Inject

class ContestDetailViewImpl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0,
) : CoordinatorLayout(context, attrs, defStyleAttr),
    ViewModelContract<ContestDetailIViewState>,
    EventSink<ContestCodeEntryEvent> by LiveEventSink(0) {

    /**
     * Holds the banner container, context and UI configure; getBannerHeight reads its
     * bannerContainer, so a container must be set first, which init does.
     */
    private val bannerHolder = ContestOrderHolder()

    /**
     * Terms & Condition label.
     */
    private val termsText = resources.getString(R.string.mgn_contest_terms_and_conditions)

    /**
     * Participate label.
     */
    private val participateText = resources.getString(R.string.mgn_contest_participate_label)

    /**
     * Submit code label.
     */
    private val submitCodeText = resources.getString(R.string.mgn_contest_submit_code_label)

    /**
     * Close label.
     */
    private val closeText = resources.getString(R.string.mgn_contest_close_label)

    /**
     * Invalid Code error.
     */
    private val errorInvalidCode =
        resources.getString(R.string.mgn_contest_code_text_field_error_invalid)

    private val errorRequired = resources.getString(R.string.mgn_error_input_required)

    /**
     * Each view reference is nullable because the lookups are typed nullable and is assigned once
     * in init, so every later use goes through a safe call and skips a missing child.
     */
    private val logoView: ImageView?
    private val nameView: TextView?
    private val descriptionView: TextView?
    private val termsView: TextView?
    private val noCodeView: TextView?
    private val participateButton: TextView?

    @Inject
    lateinit var bannerConfigure: BannerConfigure

    init {
        // Injection must come first: bannerConfigure is lateinit and is read at the end of init,
        // and reading it before injection throws UninitializedPropertyAccessException.
        SharedApplication.INSTANCE.appComponent.inject(this)
        // The layout is inflated into this view before any findViewById, since the children do not
        // exist until then.
        inflate(context, R.layout.view_contest_detail, this)
        logoView = findViewById<ImageView?>(R.id.logo)
        nameView = findViewById<TextView?>(R.id.name)
        descriptionView = findViewById<TextView?>(R.id.description)
        termsView = findViewById<TextView?>(R.id.terms_conditions)
        noCodeView = findViewById(R.id.txt_no_code)
        val txtNotes = findViewById<TextView?>(R.id.txt_notes)
        val txtDisclaimer = findViewById<TextView?>(R.id.txt_disclaimer)
        participateButton = findViewById<TextView?>(R.id.btn_participate)
        val toolbar = findViewById<ToolbarSimple?>(R.id.toolbar)
        val inputCodeLayout = findViewById<TextInputLayout?>(R.id.input_code)
        val codeEditText = findViewById<EditText?>(R.id.edit_code)
        val submitCodeButton = findViewById<Button?>(R.id.btn_submit_code)
        val bannerView = findViewById<BannerView>(R.id.banner)
        findViewById<View?>(R.id.wrp_already_participated)
        findViewById<View?>(R.id.wrp_code)

        // Back navigation is reported as BackClickEvent through handleEvent from the delegated
        // sink.
        toolbar?.setNavigationOnClickListener {
            handleEvent(ContestCodeEntryEvent.BackClickEvent)
        }

        // Only afterTextChanged emits an event; the other two callbacks do nothing.
        codeEditText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int,
            ) = Unit

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int,
            ) = Unit

            override fun afterTextChanged(text: Editable?) {
                // A null Editable maps to an empty string, so every event carries non-null text,
                // and one event goes out per edit, including each keystroke.
                handleEvent(ContestCodeEntryEvent.OnCodeChangeEvent(text?.toString() ?: ""))
            }
        })

        // underline participateButton text
        this.participateButton?.text = SpannableString(participateText).apply {
            // The underline covers the whole label, from 0 to its length; a label of 11 characters
            // gets a span from 0 to 11. INCLUSIVE_EXCLUSIVE means text inserted at the start would
            // be underlined but text appended at the end would not.
            setSpan(
                /* what = */
                UnderlineSpan(),
                /* start = */
                0,
                /* end = */
                participateText.length,
                /* flags = */
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }

        // Context is set before the container and the configure, and the configure comes from
        // injection at the top of init.
        setBannerContext(context)
        setBannerContainer(BannerContainerImpl(this))
        setBannerUiConfigure(bannerConfigure)
    }

    /**
     * Delegates to the container currently held by bannerHolder.
     */
    fun getBannerHeight(): Int = bannerHolder.bannerContainer.getBannerHeight()

    /**
     * Replaces the container that init set, so later getBannerHeight calls measure the new one.
     */
    fun setBannerContainer(bannerContainer: BannerContainer) {
        bannerHolder.bannerContainer = bannerContainer
    }

    fun setBannerContext(context: Context) {
        bannerHolder.setupContext(context)
    }

    fun setBannerUiConfigure(bannerUiConfigure: BannerConfigure) {
        bannerHolder.setUiConfigure(bannerUiConfigure)
    }

    /**
     * Render state from view model.
     */
    override fun renderState(state: ContestDetailIViewState) {
        // Attaches only when isVisible reports this view as visible.
        if (isVisible(view = this)) ViewAttacher.attach(this, null)

        setVisibilityOr(View.INVISIBLE, true)
        if (OfferType.Raffle == null) onRaffleOffer(null)

        // URLUtil.isNetworkUrl returns false for a null URL, which hides the logo; the else branch
        // loads and shows the image only for an http or https URL.
        if (!URLUtil.isNetworkUrl(/* url = */ null)) logoView?.setGone()
        else {
            logoView?.loadImageOptional(imageUrl = null)
            logoView?.setVisible()
        }

        nameView?.text = null

        // description text
        descriptionView?.let {
            it.text = null
            it.setVisibilityOr(View.GONE, false)
        }

        // terms text underline
        termsView?.let { termsView ->
            val unmutableCost = termsText
            // A new builder is made from the plain label on each render, so underline spans do not
            // pile up over repeated calls.
            val builder = SpannableStringBuilder(unmutableCost)
            builder.setSpan(
                /* what = */
                UnderlineSpan(),
                /* start = */
                0,
                /* end = */
                unmutableCost.length,
                /* flags = */
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            termsView.text = builder
            // The listener is rebuilt with the current state on every render and replaces the
            // previous one, because a View keeps a single click listener.
            termsView.setOnClickListener(
                ContestDetailClickListener(termsView, this, state)
            )
        }

        // These two views are updated after the terms label on each render.
        noCodeView?.setVisibilityOr(View.GONE, false)
        participateButton?.setVisibilityOr(View.GONE, false)

        null.toSpanned()
        throw NullPointerException()
    }
}
