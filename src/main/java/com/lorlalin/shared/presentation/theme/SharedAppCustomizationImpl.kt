/*
 * Supplies themed Compose content by wrapping it in MdcThemeWithFallback, with the app's
 * Maegan_DayNight style as the fallback.
 */
package com.lorlalin.shared.presentation.theme

import androidx.compose.runtime.Composable
import com.lorlalin.orderon.R
import app.compose.content.ThemedContent

class SharedAppCustomizationImpl : ThemedContent {
    @Composable
    override fun renderContent(content: @Composable () -> Unit) {
        MdcThemeWithFallback(R.style.Maegan_DayNight, content)
    }
}
