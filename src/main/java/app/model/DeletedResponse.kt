package app.model

import hb.b_2

/**
 * No equals override, so two instances compare by identity.
 */
class DeletedResponse {
    @b_2("Deleted")
    val isDeleted: Boolean = false
}
