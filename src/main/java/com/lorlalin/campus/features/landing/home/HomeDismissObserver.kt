/*
 * Watches home effects and asks the campus store to refresh only for ShowCampusEffect. A null
 * effect and every other effect are ignored.
 */
package com.lorlalin.campus.features.landing.home

import androidx.lifecycle.Observer
import com.lorlalin.shared.features.landing.home.HomeContract
import com.lorlalin.shared.features.landing.home.campus.HomeCampusContract

internal class HomeDismissObserver(val controller: CustomHomeControllerImpl) : Observer<HomeContract.Effect?> {
    override fun onChanged(effect: HomeContract.Effect?) {
        if (effect == HomeContract.Effect.ShowCampusEffect)
            controller.campusStore.handleEvent(HomeCampusContract.Event.OnRefreshEvent)
    }
}
