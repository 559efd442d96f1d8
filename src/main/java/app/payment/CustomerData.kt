/*
 * Carries the customer name, contact and address details for payment verification.
 */
package app.payment

data class CustomerData(
    val firstName: String?,
    val lastName: String?,
    val email: String?,
    val address: List<String>?,
    val city: String? = "",
    val countyCode: String? = "",
    val postalCode: String?,
    val phone: String?
)
