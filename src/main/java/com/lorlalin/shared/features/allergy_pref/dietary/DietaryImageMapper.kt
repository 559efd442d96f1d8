/*
 * Turns a customer's badges or allergies into named image resources. Remote badge images are used
 * when settings enable them and supply a non-blank base URL; otherwise bundled drawables are used.
 */
package com.lorlalin.shared.features.allergy_pref.dietary

import android.net.Uri
import com.lorlalin.shared.app.settings.AppSettings
import com.lorlalin.shared.data.ui.ImageResource
import dietary.DietaryIconProvider

internal class DietaryImageMapper(private val appSettings: AppSettings) : DietaryIconProvider {

    /**
     * If badge images are enabled and a base URL is set, build Uris for each badge;
     * Otherwise map allergies to built in enum resources.
     */
    override fun buildImageResources(
        badges: List<String>,
        allergies: List<String>
    ): List<Pair<String, ImageResource>> {
        val template =
            if (appSettings.isBadgeImagesEnabled()) {
                // A blank URL counts as unset, so it falls back to drawables.
                appSettings.getBadgeImagesUrl()?.takeIf { it.isNotBlank() }
            } else null

        return if (template != null) {
            val base = Uri.parse(template)
            badges.map { badge ->
                val uri = base.buildUpon().appendPath(badge).build()
                badge to ImageResource.UriResource(uri)
            }
        } else {
            // Allergies with no exactly matching systemCode are dropped, and input order is kept;
            // e.g. "vegan" matches nothing, but "Vegan" maps to ic_vegan. Badges are ignored on
            // this branch.
            allergies.mapNotNull { allergy ->
                Dietary.values()
                    .firstOrNull { it.systemCode == allergy }
            }.map { dietary ->
                dietary.systemCode to ImageResource.DrawableIdResource(dietary.iconRes)
            }
        }
    }
}
