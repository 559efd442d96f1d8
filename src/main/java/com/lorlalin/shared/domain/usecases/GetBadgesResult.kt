/*
 * Wraps the list of badge models returned for a badges request.
 */
package com.lorlalin.shared.domain.usecases

import com.lorlalin.shared.data.ui.BadgeModel

data class GetBadgesResult(val badges: List<BadgeModel>)
