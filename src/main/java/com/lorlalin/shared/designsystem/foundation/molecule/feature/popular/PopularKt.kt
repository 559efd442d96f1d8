/*
 * Draws a titled carousel of popular items over a cropped background image, with a page indicator
 * beneath. PopularItemList uses a ConstraintLayout to stretch the background image behind a column
 * that holds the title, a HorizontalPager and CarouselIndicator. The pager and the indicator share
 * one pager state. Each page is a PopularItem: a clickable card that stacks a header on the
 * secondary colour above a body holding the name and price. The body pads short names with line
 * breaks so every card keeps a two-line name area.
 */
package com.lorlalin.shared.designsystem.foundation.molecule.feature.popular

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension

import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.rememberPagerState
import com.lorlalin.orderon.R
import com.lorlalin.shared.designsystem.foundation.molecule.base.CarouselIndicator
import com.lorlalin.shared.designsystem.style.DesignSystemConfig.LocalDimensionSystem

import popular.PopularItemUiModel

/**
 * Rounded corners are set to zero so the card has square edges. The caller's modifier applies only
 * to the card, because the header and body each get a plain Modifier. The default click handler
 * does nothing, and PopularItemList passes none.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun PopularItem(
    popularItemUiModel: PopularItemUiModel,
    modifier: Modifier = Modifier,
    onItemClick: () -> Unit = {}
) {
    Card(
        onClick = { onItemClick() },
        modifier = modifier,
        shape = RoundedCornerShape(0.dp)
    ) {
        Column {
            PopularItemHeader(popularItemUiModel = popularItemUiModel, modifier = Modifier)
            PopularItemBody(popularItemUiModel = popularItemUiModel, modifier = Modifier)
        }
    }
}

@Composable
fun PopularItemBody(
    popularItemUiModel: PopularItemUiModel,
    modifier: Modifier = Modifier
) {
    Surface(modifier = modifier.fillMaxWidth()) {
        Column(
            modifier = Modifier
                .padding(
                    vertical = LocalDimensionSystem.current.medium,
                    horizontal = LocalDimensionSystem.current.medium
                )
        ) {
            // The state is keyed on the model's name, so a new name starts again from the unpadded
            // text and is measured afresh instead of keeping padding from the old name.
            var itemName by remember(popularItemUiModel.itemName) {
                mutableStateOf(popularItemUiModel.itemName)
            }
            val minLineCount = 2
            Text(
                text = itemName,
                overflow = TextOverflow.Ellipsis,
                maxLines = minLineCount,
                // Pads the name with line breaks so every item keeps the same height
                onTextLayout = { textLayoutResult ->
                    val lineCount = textLayoutResult.lineCount
                    if (lineCount < minLineCount) {
                        // Padding is built from the original name, not the current state, so
                        // repeated layout callbacks never stack breaks. For example, a one-line
                        // name gives lineCount 1, so one "\n" is appended. That causes a
                        // recomposition, and the next layout reports 2 lines, so nothing changes
                        // again. Names longer than two lines are cut by maxLines with an ellipsis
                        // instead.
                        itemName = popularItemUiModel.itemName + "\n".repeat(minLineCount - lineCount)
                    }
                },
                style = MaterialTheme.typography.h6
            )
            Spacer(modifier = Modifier.height(LocalDimensionSystem.current.small))
            // Label and value are joined by a single space in one text.
            Text(
                text = "${popularItemUiModel.priceLabel} ${popularItemUiModel.priceValue}",
                style = MaterialTheme.typography.body2
            )
        }
    }
}

@Composable
fun PopularItemHeader(
    popularItemUiModel: PopularItemUiModel,
    modifier: Modifier = Modifier
) {
    // The incoming modifier is chained onto the surface and also onto the column, both texts and
    // the spacer, so whatever a caller passes is applied at every one of those levels.
    Surface(
        modifier = modifier.fillMaxWidth(),
        color = MaterialTheme.colors.secondary
    ) {
        Column(
            modifier = modifier.padding(
                vertical = LocalDimensionSystem.current.small,
                horizontal = LocalDimensionSystem.current.large
            )
        ) {
            // Both header lines use the caption style at 60% alpha of onSecondary, which dims them
            // against the secondary background.
            Text(
                text = popularItemUiModel.headerTitle,
                modifier = modifier,
                color = MaterialTheme.colors.onSecondary.copy(alpha = 0.6f),
                style = MaterialTheme.typography.caption
            )
            // Vertical padding adds extraSmall above and below, so the gap between the lines is
            // twice extraSmall.
            Spacer(modifier = modifier.padding(vertical = LocalDimensionSystem.current.extraSmall))
            Text(
                text = popularItemUiModel.headerSubtitle,
                modifier = modifier,
                color = MaterialTheme.colors.onSecondary.copy(alpha = 0.6f),
                style = MaterialTheme.typography.caption
            )
        }
    }
}

@OptIn(ExperimentalPagerApi::class)
@Composable
fun PopularItemList(
    popularItemUiModelList: List<PopularItemUiModel>,
    modifier: Modifier = Modifier,
    surfaceColor: Color = MaterialTheme.colors.primaryVariant
) {
    Surface(modifier = modifier.fillMaxWidth(), color = surfaceColor) {
        ConstraintLayout {
            // Only the background gets a reference. The unconstrained column sits at the top-start
            // and sets the layout's size. The background is linked to all four parent edges with
            // fillToConstraints, so it stretches to cover that size.
            val (backgroundRef) = createRefs()
            PopularItemListBackground(
                modifier = Modifier.constrainAs(backgroundRef) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    bottom.linkTo(parent.bottom)
                    width = Dimension.fillToConstraints
                    height = Dimension.fillToConstraints
                }
            )
            Column {
                Spacer(modifier = Modifier.height(LocalDimensionSystem.current.medium))
                Text(
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                    style = MaterialTheme.typography.h4,
                    text = stringResource(R.string.mgn_menu_list_popular_items_title),
                    color = MaterialTheme.colors.onPrimary
                )
                Spacer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(LocalDimensionSystem.current.large)
                )
                // The same state object goes to CarouselIndicator below, so the indicator follows
                // the page the pager is showing.
                val pagerState = rememberPagerState()
                // The page count equals the list size, so an empty list shows no pages. The
                // horizontal content padding insets the pages from the pager edges.
                HorizontalPager(
                    count = popularItemUiModelList.size,
                    state = pagerState,
                    contentPadding = PaddingValues(horizontal = LocalDimensionSystem.current.medium),
                    itemSpacing = LocalDimensionSystem.current.large
                ) { page ->
                    val popularItemUiModel = popularItemUiModelList.getOrNull(page)
                    // getOrNull leaves a page empty if the index falls outside the list, for
                    // example when the list shrinks between composition and page lookup.
                    if (popularItemUiModel != null) {
                        PopularItem(popularItemUiModel = popularItemUiModel)
                    }
                }
                Spacer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(LocalDimensionSystem.current.medium)
                )
                CarouselIndicator(pagerState, Modifier.align(Alignment.CenterHorizontally))
                Spacer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(LocalDimensionSystem.current.medium)
                )
            }
        }
    }
}

@Composable
fun PopularItemListBackground(modifier: Modifier = Modifier) {
    // A null contentDescription marks the image as decorative for accessibility. Crop scales it to
    // fill the given bounds and clips whatever overflows.
    Image(
        painter = painterResource(id = R.drawable.bg_popular_item_list),
        contentDescription = null,
        modifier = modifier,
        contentScale = ContentScale.Crop
    )
}
