/*
 * Immutable beacon reading: identifier, minor and major numbers, and distance.
 */
package beacon

import java.util.UUID

data class BeaconInfo(val uuid: UUID, val minor: Int, val major: Int, val distance: Double)
