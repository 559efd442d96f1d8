/*
 * Displays access codes in a RecyclerView, one row per code, showing the code text and a remove
 * button that reports that row's code to the listener. The adapter never refreshes itself, so
 * whoever assigns accessCodeList must also call a notify method.
 */
package com.lorlalin.shared.features.access_codes.list

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.ui.AccessCode
import com.lorlalin.shared.util.inflateView
import com.lorlalin.shared.util.onClick

class AccessCodeListAdapter : RecyclerView.Adapter<AccessCodeListAdapter.AccessCodeViewHolder>() {

    interface AccessCodeClickListener {
        fun onAccessCodeClicked(accessCode: AccessCode)
    }

    var listener: AccessCodeClickListener? = null

    /**
     * Assigning a new list does not redraw rows; AccessCodeListViewImpl.render follows each
     * assignment with notifyDataSetChanged.
     */
    var accessCodeList: List<AccessCode> = emptyList()

    inner class AccessCodeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        // Both views are nullable, so a row layout without these ids shows nothing for them
        // instead of failing.
        val codeText: TextView? = view.findViewById(R.id.access_code)
        val removeButton: View? = view.findViewById(R.id.btn_remove_access_code)
    }

    override fun getItemCount(): Int {
        return accessCodeList.size
    }

    override fun onBindViewHolder(holder: AccessCodeViewHolder, position: Int) {
        val accessCode = accessCodeList[position]
        holder.codeText?.text = accessCode.code
        // The lambda captures the code bound here, so a tap reports this row's code, and does
        // nothing while no listener is set.
        holder.removeButton?.onClick { listener?.onAccessCodeClicked(accessCode) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccessCodeViewHolder {
        val view = parent.inflateView(R.layout.list_item_access_code)
        return AccessCodeViewHolder(view)
    }
}
