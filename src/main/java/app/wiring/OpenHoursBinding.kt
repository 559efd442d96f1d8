/*
 * Writes an availability line into a TextView and styles it: the status label found in the text is
 * bolded and coloured (success colour when the text starts with the open label, error colour
 * otherwise), and the rest after it is dimmed. OpenHoursStyler inherits its message formatting
 * from the default availability formatter.
 */
package app.wiring

import android.graphics.Typeface
import android.text.Spannable
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.widget.TextView
import app.availability.AvailabilityMessageFormatter
import com.lorlalin.orderon.R

interface OpenHoursBinding : AvailabilityMessageFormatter  {
    fun setOpenHoursText(view: TextView, text: String)

    class OpenHoursStyler : AvailabilityMessageFormatter.DefaultAvailabilityMessageFormatter(), OpenHoursBinding {

        override fun setOpenHoursText(view: TextView, text: String) {
            val context = view.context
            var highlightedText = context.getString(R.string.mgn_locations_pickup_label_open)
            val highlightedText24 = context.getString(R.string.mgn_label_open_24_hours)
            val highlightedTextCLosed = context.getString(R.string.mgn_locations_pickup_label_closed)
            val highlightedTextClosesSoon =
                context.getString(R.string.mgn_locations_pickup_label_closes_soon)
            val isOpenLabel = text.startsWith(highlightedText)
            val isOpen24Hours = text.startsWith(highlightedText24)
            // Storing the text as SPANNABLE is what makes the cast on the next line succeed.
            view.setText(text, TextView.BufferType.SPANNABLE)
            val spannable = view.text as Spannable
            val color = if (isOpenLabel) context.getColor(R.color.color_availability_text_success)
            else context.getColor(R.color.color_error)
            // Label choice: the 24-hour label first, then the open label when the text starts with
            // it, otherwise the closed label.
            if (isOpen24Hours) {
                highlightedText = highlightedText24
            } else if (!isOpenLabel) {
                highlightedText = highlightedTextCLosed
            }

            val indexRegularTimeOpen =
                text.indexOf(highlightedText, ignoreCase = true)
            val indexOfClosesSoon = text.indexOf(highlightedTextClosesSoon, ignoreCase = true)
            // The "closes soon" label is only highlighted when the text does not start with the open label.
            val start = if (indexOfClosesSoon != -1 && !isOpenLabel) indexOfClosesSoon
            else indexRegularTimeOpen
            // If no label is found, the text is shown without any spans.
            if (start == -1) return
            // End follows the same choice as start; for example, a 6-character label found at
            // index 0 gives a span from 0 to 6.
            val end = if (indexOfClosesSoon != -1 && !isOpenLabel) start + highlightedTextClosesSoon.length
            else start + highlightedText.length
            // Bold expands over text inserted at its edges; the colour spans do not.
            spannable.setSpan(
                StyleSpan(Typeface.BOLD),
                start,
                end,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            spannable.setSpan(
                ForegroundColorSpan(color),
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // Text from the label's end onward is dimmed; text before start keeps the view's
            // default colour.
            spannable.setSpan(
                ForegroundColorSpan(context.getColor(R.color.color_text_mid_emphasis)),
                end,
                text.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }


    }
}
