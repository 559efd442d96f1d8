/*
 * Looks up each referral screen view by id once, when the holder is built, and exposes the views
 * through ReferFriendViewParts.
 */
package com.lorlalin.shared.features.refer

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.lorlalin.orderon.R
import com.lorlalin.shared.base.ToolbarSimple

class ReferFriendViewHolder(view: View) : ReferFriendViewImpl.ReferFriendViewParts {
    override val root: ViewGroup = view.findViewById(R.id.frame)
    override val referralContainer: ViewGroup = view.findViewById(R.id.referral_container)
    override val codeHint: TextView = view.findViewById(R.id.code_hint)
    override val subtitle: TextView = view.findViewById(R.id.refer_subtitle)
    override val codeText: TextView = view.findViewById(R.id.code_text)
    /**
     * toolbar is not part of ReferFriendViewParts, so it can be reached only through this concrete
     * type.
     */
    val toolbar: ToolbarSimple = view.findViewById(R.id.toolbar)
    override val shareButton: Button = view.findViewById(R.id.btn_share_code)
    override val guestView: ViewGroup = view.findViewById(R.id.guest_view)
}
