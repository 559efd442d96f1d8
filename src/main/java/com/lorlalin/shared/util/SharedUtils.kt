/*
 * Stateless helpers for map distance, money and meal text, locale-tagged file names,
 * Java-serialized objects in files, and edit fields that skip redundant setText calls, plus a 300
 * ms coroutine debounce. readSerializable and writeSerializable build the same
 * baseStorageFolder/subFolder/objFileName path, but take their parameters in different orders.
 */
package com.lorlalin.shared.util

import android.content.Context
import android.content.res.Resources
import android.location.Location
import android.widget.EditText
import com.google.android.gms.maps.model.LatLng
import com.lorlalin.orderon.R
import com.lorlalin.shared.data.ui.Amount
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import java.util.Locale

/**
 * Money, distance and file helpers that callers use as SharedUtils.x.
 */
object SharedUtils {

    fun distanceInMeters(
        latLng1: LatLng,
        latLng2: LatLng
    ): Float {
        // The provider names are only labels; distanceTo gives the approximate distance in meters
        // between the two points.
        val locA = Location("point A")
        locA.latitude = latLng1.latitude
        locA.longitude = latLng1.longitude
        val locB = Location("point B")
        locB.latitude = latLng2.latitude
        locB.longitude = latLng2.longitude
        return locA.distanceTo(locB)
    }

    /**
     * Meals win when positive: both positive fill the combined format, meals alone return the
     * meals text, and otherwise the money text is returned whatever its value, or an empty string
     * when money is null.
     */
    fun formatMealsAndMoneyAmount(
        resources: Resources,
        mealsAmount: Amount?,
        moneyAmount: Amount?
    ): CharSequence =
        when {
            (mealsAmount != null && mealsAmount.value > 0.0) ->
                when {
                    (moneyAmount != null && moneyAmount.value > 0.0) ->
                        resources.getString(R.string.mgn_format_meals_and_money_amount)
                            .format(
                                mealsAmount.formattedValue,
                                moneyAmount.formattedValue
                            )
                    else -> mealsAmount.formattedValue
                }
            else -> moneyAmount?.formattedValue ?: ""
        }

    fun formatMoney(
        context: Context,
        value: Double?,
        currencyCode: String?
    ): String {
        // Round up to nearest cent.
        val mRound = 100000
        val mScale = 1000
        // Flooring the product with 100000 drops anything below a thousandth of a cent, then the
        // ceiling rounds up to a whole cent: 0.125 gives 12500, 12.5, 13 and finally 0.13. A null
        // value counts as zero.
        val amountInMoney = Math.ceil(Math.floor((value ?: 0.0) * mRound) / mScale) / 100
        // The dollar sign is always prefixed and a non-empty code follows after a space; format
        // uses the default locale, so the decimal separator can be a comma.
        return if (currencyCode.isNullOrEmpty()) {
            "\$" + "%.2f".format(amountInMoney)
        } else {
            "\$" + "%.2f %s".format(amountInMoney, currencyCode)
        }
    }

    fun formatWholeMoney(
        context: Context,
        value: Double?
    ): String {
        // Round up to nearest cent.
        val mRound = 100000
        val mScale = 1000
        val amountInMoney = Math.ceil(Math.floor((value ?: 0.0) * mRound) / mScale) / 100

        // %.0f then rounds the cent value half up to whole units, so 2.5 prints as "$3".
        return "\$" + "%.0f".format(amountInMoney)
    }

    fun localizeFileName(
        fileName: String?,
        extraSuffixBeforeLocalizeSuffix: String?
    ): String? =
        fileName?.let {
            // Only the last dot counts, so "a.b.pdf" becomes "a.b_en.pdf"; with no dot the name
            // comes back unchanged and the extra suffix is ignored.
            val index = it.lastIndexOf('.')
            if (index == -1) it
            else Locale.getDefault().language.let { language ->
                val localizedSuffix = if ("fr".equals(language, ignoreCase = true)) "fr" else "en"
                // Only French gets "fr" and every other language gets "en"; the extra suffix goes
                // after that tag, so "menu.pdf" with "_v2" under French gives "menu_fr_v2.pdf".
                it.substring(0, index) +
                    "_$localizedSuffix" +
                    (extraSuffixBeforeLocalizeSuffix ?: "") +
                    it.substring(index)
            }
        }

    @Throws(IOException::class, ClassNotFoundException::class)
    fun readSerializable(
        subFolder: String?,
        objFileName: String,
        baseStorageFolder: File
    ): Serializable? {
        val folder = File(
            baseStorageFolder,
            subFolder ?: ""
        )
        val targetFile = File(
            folder.absolutePath +
                File.separator +
                objFileName
        )
        // A missing file yields null; otherwise one object is read, and use closes the stream even
        // if reading or the cast throws.
        return if (targetFile.exists()) {
            ObjectInputStream(
                BufferedInputStream(FileInputStream(targetFile))
            ).use { input ->
                input.readObject() as Serializable
            }
        } else null
    }

    fun EditText.setNumberIfChanged(
        number: Double?,
        numberFormatter: PriceFormatter
    ) {
        val textNumber = text?.toString()?.toDoubleOrNull()?.let { NumberFormatUtils.roundToTwoDecimals(it) }
        // Both sides are rounded to two decimals first; the text is replaced if the numbers differ
        // or the text is not exactly the formatter's output, which avoids setText calls that would
        // re-run text watchers.
        if (textNumber != number?.let { NumberFormatUtils.roundToTwoDecimals(it) } ||
            text.toString() != numberFormatter.formatDistance(number)
        ) {
            setText(
                numberFormatter.formatDistance(number)
            )
        }
    }

    fun writeSerializable(
        baseStorageFolder: File,
        subFolder: String?,
        objFileName: String,
        obj: Serializable
    ) {
        val folder = File(
            baseStorageFolder,
            subFolder ?: ""
        )
        val targetFile = File(
            folder.absolutePath +
                File.separator +
                objFileName
        )

        // mkdir creates only this one level, so baseStorageFolder must already exist.
        if (!folder.exists()) {
            folder.mkdir()
        }

        ObjectOutputStream(
            BufferedOutputStream(FileOutputStream(targetFile))
        ).use { output -> output.writeObject(obj) }
    }
}

fun <T> debounce(
    scope: CoroutineScope,
    action: (T) -> Unit
): (T) -> Unit {
    var debounceJob: Job? = null
    return {
        // The pending job is shared by all calls to one returned function; each call cancels it,
        // so of calls under 300 ms apart only the last runs its action.
        debounceJob?.cancel()
        debounceJob = scope.launch {
            delay(300L)
            action(it)
        }
    }
}

fun EditText.setTextIfChanged(
    text: String?
) {
    // Skipping an equal text keeps text watchers from firing and the cursor from being reset.
    if (this.text?.toString() != text) {
        setText(text)
    }
}
