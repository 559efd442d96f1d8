/*
 * Extends the card item view: after the base rendering, Glide loads the card program's image URL
 * into the logo view, if one is bound.
 */
package com.lorlalin.shared.features.scan_and_pay.card_list

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import com.bumptech.glide.Glide
import com.lorlalin.orderon.R

open class CustomerCardRemoteLogoViewImpl(context: Context, attrs:AttributeSet?) : CustomerCardViewImpl(context, attrs, 0)
{
    @SuppressLint("SuspiciousIndentation")
    final override fun render(state: GiftCardListView.CardListItem)
    {
        super.render(state)

        binding.logo.value?.let { imageView ->
            Glide.with(imageView)
                .load(state.card.paymentCardProgram?.imageUrl)
                .placeholder(state.info.icon.takeIf { it > 0 } ?: R.drawable.mgn_bg_scan_and_pay_card)
                .into(imageView)
        }
    }
}
