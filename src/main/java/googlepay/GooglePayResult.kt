package googlepay

/**
 * What a finished Google Pay checkout hands on: the payment token, and the card network that the
 * wallet names, which goes out as the payment's network.
 */
data class GooglePayResult(
    val paymentToken: String,
    val pspName: String?
)
