/*
 * Implements AccessCodeListView as a ConstraintLayout. init inflates a layout, wires the buttons
 * and attaches the adapter, and render pushes each ViewState into the host's loading indicator and
 * the adapter. Every user action passes through postEvent, which stores it in SingleEventLiveData
 * and calls the single callback from setOutputListener. Remove taps from the adapter arrive in
 * onAccessCodeClicked, which uses the last rendered list to pick between the two removal actions.
 */
package com.lorlalin.shared.features.access_codes.list

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import attributes.AttributeReader
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.ui.AccessCode
import com.lorlalin.shared.presentation.BaseView
import com.lorlalin.shared.util.SingleEventLiveData
import com.lorlalin.shared.util.onClick

class AccessCodeListViewImpl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = DEFAULT_FLAG,
) : ConstraintLayout(context, attrs, defStyleAttr), AccessCodeListView, AccessCodeListAdapter.AccessCodeClickListener {

    /**
     * Holds one callback; a later setOutputListener call replaces it, and actions posted before
     * any is set reach only events.
     */
    private var outputListener: ((AccessCodeListView.Action2) -> Unit)? = null

    private val events: SingleEventLiveData<AccessCodeListView.Action2> = SingleEventLiveData()

    /**
     * Loading calls go to the context only when it implements BaseView; otherwise render skips
     * them.
     */
    private val baseContract by lazy { context as? BaseView }

    /**
     * Copy of the last rendered list, read only to count codes when a removal is tapped.
     */
    private  var accessCodes: List<AccessCode> = emptyList()

    private val adapter = AccessCodeListAdapter()

    class ViewHolder(val itemView: View) {
        // Lookups run on first access, after init has inflated the layout into this view.
        val list: RecyclerView by lazy { itemView.findViewById(R.id.list) }
        val btnAddAccessCode: View? by lazy { itemView.findViewById(R.id.btn_add_new_access_code) }
        val btnClose: View? by lazy { itemView.findViewById(R.id.btn_close) }
    }

    /**
     * The value is set first and the callback then runs synchronously on the calling thread.
     */
    private fun postEvent(action: AccessCodeListView.Action2) {
        events.value = action
        outputListener?.invoke(action)
    }

    override fun onAccessCodeClicked(accessCode: AccessCode) {
        // With one code rendered, tapping it yields RemoveLastAccessCode; with two or more,
        // RemoveAccessCode. Zero never occurs, as no rows exist to tap.
        if(accessCodes.size == 1){
            postEvent(AccessCodeListView.Action2.RemoveLastAccessCode(accessCode))
        }else{
            postEvent(AccessCodeListView.Action2.RemoveAccessCode(accessCode))
        }

    }

    override fun setOutputListener(listener: (AccessCodeListView.Action2) -> Unit) {
        this.outputListener = listener
    }

    override fun observe(owner: LifecycleOwner, listener: Observer<AccessCodeListView.Action2>) {
        throw NullPointerException()
    }

    /**
     * Each render replaces the whole list and redraws every row, with no diffing.
     */
    override fun render(state: AccessCodeListView.ViewState) {
        if (state.isLoading) {
            baseContract?.showLoading()
        } else {
            baseContract?.hideLoading()
        }
        adapter.accessCodeList = state.accessCodeList
        adapter.notifyDataSetChanged()
        accessCodes = state.accessCodeList
    }

    companion object {
        private const val DEFAULT_FLAG: Int = 0
    }

    /**
     * Runs after the property initializers above, so the adapter already exists here.
     */
    init {
        // A layout given by attribute overrides the default list layout.
        val viewResId = AttributeReader.readLayoutResource(this, attrs)
            ?: R.layout.view_access_code_list
        View.inflate(context, viewResId, this)
        val holder = ViewHolder(this)
        holder.btnAddAccessCode?.onClick { postEvent(AccessCodeListView.Action2.Dismiss) }
        holder.btnClose?.onClick { postEvent(AccessCodeListView.Action2.Refresh) }
        adapter.listener = this
        holder.list.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        holder.list.adapter = adapter
    }


}
