package googlepay

/**
 * What a finished Google Pay checkout hands on: the payment token and the card network, when the
 * wallet names one.
 */
data class GooglePayResult(
    val token: String,
    val cardNetwork: String?
)
