/*
 * Contract for an observable banner list and for dismissing banners.
 */
package app.banners

import androidx.lifecycle.MutableLiveData
import app.banner.BannerType

interface BannerStore {
    val banners: MutableLiveData<List<BannerType>>
    fun dismissBanner(banner: BannerType.Closed)
}
