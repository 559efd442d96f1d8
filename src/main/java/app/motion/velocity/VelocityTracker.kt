/*
 * Estimates velocity from up to 20 timed positions kept in a ring buffer. computeVelocity starts
 * at the slot at index and reads backwards while the samples form continuous motion. It fits
 * position against time separately for x and y and reads each fit's linear term as the speed, then
 * packs the two speeds into one Long. computeVelocity only reads the buffer, so the newest sample
 * must already be at index.
 */
package app.motion.velocity

import com.lorlalin.shared.util.CollectionsUtil
import geometry.Offset
import offsets.Velocity
import kotlin.math.abs

/**
 * Estimates the velocity of the displacement in pixels per second from a circular buffer of
 * timed samples.
 */
class VelocityTracker {
    // Circular buffer; current sample at index.
    val samples: Array<PointAtTime?> = arrayOfNulls<PointAtTime?>(20)
    /**
     * This is the slot of the newest sample, and it must stay within 0 to 19 because it indexes
     * samples directly.
     */
    var index: Int = 0
    var lastPosition: Offset = Offset.Zero

    /**
     * Computes the estimated velocity of the pointer at the time of the most recent sample.
     */
    fun computeVelocity(): Long {
        val x = ArrayList<Float>()
        val y = ArrayList<Float>()
        val time = ArrayList<Float>()
        var currentIndex = index
        val newestSample = samples[currentIndex]

        val estimate: VelocityEstimate
        if (newestSample != null) {
            var sampleCount = 0
            var previousSample: PointAtTime = newestSample

            // Starting with the most recent PointAtTime sample, iterate backwards while
            // the samples represent continuous motion.
            do {
                // An empty slot ends the run, so a partly filled buffer simply gives fewer
                // samples.
                val sample = samples[currentIndex] ?: break
                // Age is measured from the newest sample and delta from the neighbour just
                // accepted. For times 1000, 990 and 940, the third sample has age 60 but delta 50,
                // so it ends the run.
                val age = (newestSample.time - sample.time).toFloat()
                val delta = abs(sample.time - previousSample.time).toFloat()
                if (age > 100f || delta > 40f) break
                val value = sample.point
                x += value.x
                y += value.y
                // Times are stored as negative ages, so the newest sample sits at time 0.
                time += -age
                // This steps back with wrap-around, so index 0 moves to 19.
                currentIndex = (if (currentIndex == 0) 20 else currentIndex) - 1
                previousSample = sample
            } while (++sampleCount < 20)

            val newestPoint = newestSample.point
            val oldestTime = previousSample.time
            val oldestPoint = previousSample.point
            // With fewer than 3 samples the speed is zero, but the span and displacement are still
            // reported.
            estimate = if (sampleCount >= 3) {
                try {
                    val bestXFit = CollectionsUtil.fitPolynomial(time, x)
                    val bestYFit = CollectionsUtil.fitPolynomial(time, y)
                    // Index 1 of each fit's coefficients is scaled by 1000 because the times are
                    // in milliseconds. The overall confidence is the product of the two fits'
                    // confidences.
                    VelocityEstimate(
                        Velocity(
                            bestXFit.coefficients[1] * 1000f,
                            bestYFit.coefficients[1] * 1000f
                        ),
                        bestXFit.confidence * bestYFit.confidence,
                        newestSample.time - oldestTime,
                        newestPoint - oldestPoint
                    )
                } catch (ex: IllegalArgumentException) {
                    // A fit that throws falls back to ZERO, which also drops the span and offset.
                    VelocityEstimate.ZERO
                }
            } else {
                VelocityEstimate(
                    Offset.Zero, 1f,
                    newestSample.time - oldestTime,
                    newestPoint - oldestPoint
                )
            }
        } else {
            estimate = VelocityEstimate.ZERO
        }

        // Only the two speed components leave this method; the confidence, duration and offset are
        // discarded.
        return CollectionsUtil.packFloats(
            estimate.pixelsPerSecond.x,
            estimate.pixelsPerSecond.y
        )
    }
}
