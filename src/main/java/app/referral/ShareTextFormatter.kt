/*
 * Builds the parts of a referral share: discount text, link, message body and subject.
 */
package app.referral

interface ShareTextFormatter {
    fun formatDiscount(discount: String): String
    fun buildShareLink(shareLink: String, referralCode: String): String
    fun buildShareMessage(formattedDiscount: String, shareLink: String?, referralCode: String?): String
    fun getShareSubject(): String
}
