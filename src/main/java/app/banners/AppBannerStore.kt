/*
 * Tracks dismissed banners as observable state, seeded from persisted closed-banner indexes; each
 * newly dismissed scheduled banner is persisted before the list is republished.
 */
package app.banners

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.banner.BannerType
import com.lorlalin.shared.app.settings.AppSettings

class AppBannerStore(private val appSettings: AppSettings) : ViewModel(), BannerStore {
    override val banners: MutableLiveData<List<BannerType>> =
        MutableLiveData(
            appSettings.getClosedBannerIds().map { index ->
                BannerType.Closed.Scheduled(index)
            },
        )

    override fun dismissBanner(banner: BannerType.Closed) {
        banners.apply {
            value?.let {
                // Skips a banner already listed, or a scheduled one whose index is already listed.
                if (it.contains(banner) ||
                    (banner is BannerType.Closed.Scheduled &&
                        it.any { b -> b is BannerType.Closed.Scheduled && b.index == banner.index })
                ) return
            }
            if (banner is BannerType.Closed.Scheduled) {
                appSettings.addClosedBannerId(banner.index)
            }
            // A null value counts as an empty list before appending.
            value = ((value ?: emptyList()) + banner)
        }
    }
}
