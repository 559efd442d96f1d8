package formatting

import kotlin.math.roundToInt

/** Loyalty points as the app shows them: the whole count (as `AmountFactory.createPointsAmount` labels them). */
fun Double.toDisplayPoints(): Int = roundToInt()
