/*
 * Turns the model's day offset into a display date. On a changed offset it stores the offset on
 * the view and writes today plus that many days, formatted by the view's dateToString, into the
 * date input.
 */
package com.lorlalin.shared.features.giftcard.view

import app.viewmodel.StateRenderer
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import java.util.Date
import java.util.TimeZone

class DateObserver(val viewImpl: SendGiftView.SendGiftViewImpl) : StateRenderer<SendGiftView.SendGiftModel> {

    var lastValue: Int? = null
    override fun render(state: SendGiftView.SendGiftModel) {
        val dayOffset = state.dayOffset;
        val last = this.lastValue
        this.lastValue = dayOffset
        if (last == null || dayOffset != last) {
            this.viewImpl.dayOffset = dayOffset

            // For example, an offset of 3 gives the current instant three days ahead in the
            // device's default time zone, as epoch milliseconds.
            val date = DateTime(DateTimeZone.forTimeZone(TimeZone.getDefault())).plusDays(dayOffset).millis
            val calendar: Date= Date(date)

            this.viewImpl.dateInput.text =
                this.viewImpl.dateToString.format(calendar)
        }
    }
}
