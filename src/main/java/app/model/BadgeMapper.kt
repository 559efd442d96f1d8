/*
 * Maps a badge response to the shared UI badge model, turning each localization entry into a badge
 * localization model and leaving a missing map as null.
 */
package app.model

import com.lorlalin.shared.data.ui.BadgeLocalizationModel
import com.lorlalin.shared.data.ui.BadgeModel

fun BadgeResponse.toBadgeModel() =
    BadgeModel(
        id = id,
        name = name,
        label = label,
        localization = localization?.map { (key, value) -> key to BadgeLocalizationModel(value.label ?: "") }?.toMap()
    )
