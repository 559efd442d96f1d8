/*
 * A ConstraintLayout that inflates a search field with start and clear buttons, and implements
 * LocationSearchView. Typed text reaches SearchTextWatcher, which schedules a SearchTimerTask, and
 * that task puts a SearchForSuggestionsEvent on output. render fills the adapter shown in the
 * field's drop-down, and tapping an entry rewrites the field and emits a select event.
 * ignoreTextChange is state shared with the watcher: it must be raised before any programmatic
 * setText and lowered after it, or a search would be scheduled for text the user never typed.
 */
package com.lorlalin.shared.features.location.pickup.views.search

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.location.pickup.views.search.LocationSearchView.LocationSearchViewState
import com.lorlalin.shared.features.location.pickup.views.search.LocationSearchView.SearchEvent
import com.lorlalin.shared.util.setVisibilityOr
import com.lorlalin.shared.presentation.adapter.PredictionAdapter
import com.lorlalin.shared.presentation.adapter.PredictionItem
import com.lorlalin.shared.presentation.adapter.WrapperRecyclerBaseAdapter
import com.lorlalin.shared.util.SingleEventLiveData
import com.lorlalin.shared.util.setOnClickAction
import java.util.Timer
import app.viewmodel.StateRenderer

class LocationSearchViewImpl(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs, 0), LocationSearchView {
    companion object {
        /**
         * Passed as the flags argument of hideSoftInputFromWindow, so no extra hiding flags are
         * requested.
         */
        const val UNSET = 0
    }

    private var btnStart: ImageView? = null
    var searchInput: AutoCompleteTextView? = null
    private var searchBottomLine: View? = null
    var clearButton: View? = null
    /**
     * Filled by render and attached to the field as its drop-down adapter.
     */
    val adapter = WrapperRecyclerBaseAdapter(
            PredictionAdapter())

    // Set while the text is changed programmatically, so no search is triggered
    var ignoreTextChange = false
    fun getRenderer(): StateRenderer<LocationSearchViewState>? = null

    override val output = SingleEventLiveData<SearchEvent>()

    init {
        View.inflate(context, R.layout.view_location_search, this).apply {
            btnStart = findViewById(R.id.btn_start)
            searchInput = findViewById(R.id.search)
            searchBottomLine = findViewById(R.id.search_bottom_line)
            clearButton = findViewById(R.id.clear)
        }

        // Index 1 supplies the hint text and index 0 the start icon; either one being absent gives
        // null, and that setting is skipped.
        val styledAttributes = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.LocationSearchView, 0, 0)
        styledAttributes.getString(1)?.let {
            setHint(it)
        }
        styledAttributes.getDrawable(0)?.let {
            setBtnStartIcon(it)
        }
        // Must stay after both reads, because a recycled TypedArray must not be read again.
        styledAttributes.recycle()

        // Hides the keyboard first. An address entry emits its placeId, a location entry emits the
        // whole Location, and any other item only hides the keyboard and moves the cursor.
        adapter.setClickListener { item ->
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.hideSoftInputFromWindow(windowToken, UNSET)
            when (item) {
                is PredictionItem.AddressSuggestion -> {
                    // Keeps the watcher from scheduling a search for the chosen text. The false
                    // argument to setText also stops the field from filtering on it.
                    ignoreTextChange = true
                    searchInput?.setText(item.fullText, false)
                    output.value = SearchEvent.SelectPlaceEvent(item.placeId)
                    ignoreTextChange = false
                }
                is PredictionItem.LocationSuggestion -> {
                    ignoreTextChange = true
                    searchInput?.setText(item.location.name, false)
                    output.value = SearchEvent.SelectLocationEvent(item.location)
                    ignoreTextChange = false
                }
                else ->{

                }
            }
            // Puts the cursor after the last character; for example, 12 characters give selection
            // 12.
            searchInput?.text?.length?.let {
                searchInput?.setSelection(it)
            }
        }
        // SearchTextWatcher receives this null value and keeps any timers it creates in its own
        // field.
        var timer: Timer? = null
        searchInput?.apply {
            // The suggestions show in the field's drop-down list.
            setAdapter(this@LocationSearchViewImpl.adapter)
            addTextChangedListener(SearchTextWatcher(this@LocationSearchViewImpl, timer))
            // The merged FocusChangeListener's kind 2, moved here.
            onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                this@LocationSearchViewImpl.searchBottomLine?.setVisibilityOr(View.GONE, hasFocus)
            }
        }
        // clearText does not raise ignoreTextChange, so the watcher still runs and, after the
        // delay, a search for the empty text is emitted.
        clearButton?.setOnClickAction { clearText() }
        // Only emits ClearEvent; the field's text is left unchanged here.
        btnStart?.setOnClickAction {
            output.value = SearchEvent.ClearEvent
        }
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<SearchEvent>) {
        output.observe(owner, observer)
    }


    override fun setText(query: String?) {
        // This is null when the search field is missing, and then nothing is changed.
        if (searchInput?.text == null) {
            return
        }
        // Skips the rewrite when the text already matches, so the cursor is not moved and the
        // watcher is not triggered.
        if (searchInput?.text?.toString() == query) {
            return
        }
        ignoreTextChange = true
        searchInput?.setText(query)
        // Moves the cursor to the end; for example, "Main" gives selection 4.
        if (!query.isNullOrEmpty()) {
            searchInput?.setSelection(
                query.length
            )
        }
        ignoreTextChange = false
    }

    override fun clearText() {
        searchInput?.setText("")
    }

    fun setBtnStartIcon(drawable: Drawable) {
        btnStart?.setImageDrawable(drawable)
    }


    fun setHint(hint: String) {
        searchInput?.hint = hint
    }

    /**
     * Only the suggestions are applied; state.searchQuery does not change the field.
     */
    override fun render(state: LocationSearchViewState) {
        adapter.setCollection(state.suggestions)
    }
}
