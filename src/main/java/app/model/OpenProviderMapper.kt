/*
 * Turns parsed open-provider entries into OpenProvider objects, in input order. It skips any entry
 * whose authorization, authorization URL, name or provider is null.
 */
package app.model

import com.lorlalin.shared.data.network.model.OpenProvidersResponse
import com.lorlalin.socialhub.openid.base.data.AuthorizationInfo
import com.lorlalin.socialhub.openid.base.data.LogoutInfo
import com.lorlalin.socialhub.openid.base.data.OpenProvider

fun OpenProvidersResponse.toOpenProviders(): ArrayList<OpenProvider> {
    val list = ArrayList<OpenProvider>()

    this.forEach {
        try {
            val item = OpenProvider(
                authorization = it.authorization!!.toAuthorizationInfo(),
                brandId = it.brandId,
                logout = it.logout?.toLogoutInfo(),
                name = it.name!!,
                provider = it.provider!!,
                tokenExchange = it.tokenExchange?.toAuthorizationInfo()
            )
            list.add(item)
        }
        catch (e: NullPointerException) {
            timber.log.Timber.Forest.e(e)
        }
    }

    return list
}

/**
 * A null params list becomes an empty map; when keys repeat, associate keeps the last value.
 */
private fun Authorization.toAuthorizationInfo() = AuthorizationInfo(
    successField = successField,
    url = url!!,
    params = params.orEmpty().associate { it.key to it.value }
)

private fun Logout.toLogoutInfo() = LogoutInfo(
    url = url,
    params = params.associate { it.key to it.value }
)
