package com.lorlalin.shared.presentation.theme

import androidx.annotation.StyleRes
import androidx.appcompat.view.ContextThemeWrapper
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import com.google.accompanist.themeadapter.material.MdcTheme
import com.lorlalin.orderon.R
import com.lorlalin.shared.features.checkout.dialogs.ResultKt

@Composable
public fun MdcThemeWithFallback(
    @StyleRes fallbackTheme: Int = R.style.Theme_MaterialComponents_NoActionBar,
    content: @Composable () -> Unit
) {
    // If the current context has a MaterialComponents theme, we can just display the content.
    // Otherwise we need to initialize a new Context from the fallback theme, through a Wrapper.
    val current = LocalContext.current
    // Keyed on the context, so the lookup reruns only when the context changes.
    val hasMaterialComponentsTheme = remember(current) {
        val array = current.obtainStyledAttributes(ResultKt.themeAttrs)
        // Index 15 refers to ResultKt.themeAttrs and must stay aligned with that array's order.
        val hasValue = array.hasValue(15)
        // The TypedArray is recycled only after its value has been read.
        array.recycle()
        hasValue
    }
    if (hasMaterialComponentsTheme) {
        MdcTheme(content = content)
    } else {
        // Remembered per context, so the wrapper stays stable across recompositions.
        val themeWrapper = remember(current) {
            ContextThemeWrapper(current, fallbackTheme)
        }
        // Replacing LocalContext makes MdcTheme read the fallback theme's attributes.
        CompositionLocalProvider(LocalContext provides themeWrapper) {
            MdcTheme(content = content)
        }
    }
}
