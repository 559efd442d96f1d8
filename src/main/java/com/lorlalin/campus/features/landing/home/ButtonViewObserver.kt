/*
 * Each observed value is mapped to a CheckInReminderView.ViewState. A non-null result is rendered
 * on view through handler.renderModel, while null skips the update.
 */
package com.lorlalin.campus.features.landing.home

import androidx.lifecycle.Observer
import app.wiring.Binder
import com.lorlalin.shared.features.landing.home.view.CheckInReminderView

class ButtonViewObserver<T>(
    private val mapper: (T) -> CheckInReminderView.ViewState?,
    private val handler: Binder,
    private val view: CheckInReminderView
) :
        Observer<T> {

    override fun onChanged(value: T) {
        mapper(value)?.let {
            handler.renderModel(it, view)
        }
    }
}
