/*
 * Maps a MenuItem2 onto the shared Allergens model; each localization entry keeps only its name,
 * blank when null, and a null localization stays null.
 */
package app.model

import com.lorlalin.shared.data.ui.Allergens
import com.lorlalin.shared.data.ui.AllergensLocalizationModel

fun MenuItem2.toAllergens() = Allergens(
    code = code,
    name = name,
    isAllergenFlag = isAllergenFlag,
    digitalAssetName = digitalAssetName,
    localizationModel = localization?.map { it.key to AllergensLocalizationModel(name = it.value.name.orEmpty()) }?.toMap()
)
