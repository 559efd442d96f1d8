/*
 * Holds the provider list that SocialAuthActivity searches by id.
 */
package externalAuth

data class ExternalAuthSettings(
    val options: List<ExternalAuthOption>
)
