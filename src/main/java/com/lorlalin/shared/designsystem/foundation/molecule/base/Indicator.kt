/*
 * Wraps Accompanist's HorizontalPagerIndicator in a Box so callers can place or size it through
 * the modifier. The dot spacing defaults to the current dimension system's topPadding.
 */
package com.lorlalin.shared.designsystem.foundation.molecule.base

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import com.google.accompanist.pager.HorizontalPagerIndicator
import com.google.accompanist.pager.PagerState
import com.lorlalin.shared.designsystem.style.DesignSystemConfig

@Composable
fun CarouselIndicator(
    pagerState: PagerState,
    modifier: Modifier = Modifier,
    spacing: Dp = DesignSystemConfig.LocalDimensionSystem.current.topPadding
) {
    Box(modifier = modifier) {
        // The page count and the highlighted dot come from pagerState, so it must be the same
        // state that drives the carousel's pager.
        HorizontalPagerIndicator(
            pagerState = pagerState,
            spacing = spacing
        )
    }
}
