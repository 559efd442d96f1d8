/*
 * Builds the referral share texts from string resources and app settings. The share message uses
 * the promo text whenever a non-blank link is given. Otherwise it picks one of three texts without
 * a promo, based on which of the download short link and URL format settings are empty.
 */
package com.lorlalin.shared.features.refer

import android.content.res.Resources
import com.lorlalin.orderon.R
import com.lorlalin.shared.app.settings.AppSettings
import app.referral.ShareTextFormatter

class ReferFriendStrings(
    private val resources: Resources,
    private val settings: AppSettings
) : ShareTextFormatter {
    override fun getShareSubject(): String {
        return resources.getString(R.string.mgn_refer_friend_title_your_code)
    }

    override fun buildShareLink(userName: String, discount: String): String {
        return resources.getString(
            R.string.refer_friend_subtitle_explanation,
            userName,
            discount
        )
    }

    override fun buildShareMessage(
        discount: String,
        link: String?,
        code: String?
    ): String {
        val appName = resources.getString(R.string.mgn_inside_app_title)
        val downloadLink = settings.referDownloadShortLink
        val urlFormat = settings.referShareUrlFormat

        // The promo string is always formatted first, then dropped by takeIf when link is null or
        // blank.
        val discountLink = resources.getString(
            R.string.mgn_refer_friend_share_text_with_promo,
            discount,
            appName,
            link,
            downloadLink,
            urlFormat
        ).takeIf { !link.isNullOrBlank() }

        // Example: a non-empty downloadLink with an empty urlFormat gives the download-link text.
        // When both are empty or both are non-empty, the else text is used, with appName,
        // downloadLink and urlFormat.
        return discountLink ?: when {
            downloadLink.isNotEmpty() && urlFormat.isEmpty() -> resources.getString(
                R.string.mgn_refer_friend_share_text_without_promo_download_link,
                appName,
                downloadLink
            )

            urlFormat.isNotEmpty() && downloadLink.isEmpty() -> resources.getString(
                R.string.mgn_refer_friend_share_text_without_promo_url_format,
                urlFormat
            )

            else -> resources.getString(
                R.string.mgn_refer_friend_share_text_without_promo,
                appName,
                downloadLink,
                urlFormat
            )
        }
    }

    /**
     * The result formats the default message from userName and the app name only.
     */
    override fun formatDiscount(userName: String): String {
        return resources.getString(R.string.mgn_refer_a_friend_default_message, userName, resources.getString(R.string.mgn_app_name))
    }
}
