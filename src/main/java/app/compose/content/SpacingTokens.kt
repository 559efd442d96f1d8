/*
 * Declares one gap size and four per-edge padding values, as floats.
 */
package app.compose.content

interface SpacingTokens {
    val spacing: Float
    val startPadding: Float
    val topPadding: Float
    val endPadding: Float
    val bottomPadding: Float
}
