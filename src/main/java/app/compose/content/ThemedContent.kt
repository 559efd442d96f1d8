package app.compose.content

import androidx.compose.runtime.Composable

/**
 * Represents renderable region of the view.
 */
interface ThemedContent {
    /**
     * The implementation decides what surrounds the given content when it is drawn.
     */
    @Composable
    fun renderContent(content: @Composable () -> Unit)

}
