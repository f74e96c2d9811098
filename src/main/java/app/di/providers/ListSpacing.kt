/*
 * Defines four ContainerDecoration presets, each built inside run so its helper ComponentSpacing
 * values stay local. Each preset pairs two SpacingSets of five slots, and the third slot always
 * holds the multi-item spacing. Compact and regular reuse the single-item spacing in every other
 * slot. Tight and loose put a horizontal-only spacing in the second slot and zero padding in the
 * rest. The second set uses the Down variants, whose horizontal padding (48 dp in compact and
 * tight, 40 dp in regular and loose) is wider than the 0 to 24 dp of the Up variants.
 */
package app.di.providers

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.unit.dp

import decoration.ContainerDecoration
import decoration.ContainerDecoration.ComponentSpacing
import decoration.ContainerDecoration.SpacingSet

/**
 * In compact, single items get 20 dp padding on all sides in the first set and 48 by 24 dp in the
 * second, with 24 dp after them; multi items get 16 dp after.
 */
val compactSpacing: ContainerDecoration =
    run {
        val singleUp =
            ComponentSpacing(
                padding = PaddingValues(all = 20.dp),
                spacePost = 24.dp,
            )
        val singleDown =
            ComponentSpacing(
                padding = PaddingValues(horizontal = 48.dp, vertical = 24.dp),
                spacePost = 24.dp,
            )
        val multiUp =
            ComponentSpacing(
                padding = PaddingValues(all = 24.dp),
                spacePost = 16.dp,
            )
        val multiDown =
            ComponentSpacing(
                padding = PaddingValues(horizontal = 48.dp, vertical = 24.dp),
                spacePost = 16.dp,
            )
        ContainerDecoration(
            SpacingSet(singleUp, singleUp, multiUp, singleUp, singleUp),
            SpacingSet(singleDown, singleDown, multiDown, singleDown, singleDown),
        )
    }

/**
 * In regular, single items get more space after them (32 and 40 dp) than multi items (8 and 16
 * dp).
 */
val regularSpacing: ContainerDecoration =
    run {
        val singleUp =
            ComponentSpacing(
                padding = PaddingValues(horizontal = 14.dp, vertical = 16.dp),
                spacePost = 32.dp,
            )
        val singleDown =
            ComponentSpacing(
                padding = PaddingValues(horizontal = 40.dp, vertical = 16.dp),
                spacePost = 40.dp,
            )
        val multiUp =
            ComponentSpacing(
                padding = PaddingValues(all = 14.dp),
                spacePost = 8.dp,
            )
        // Only horizontal padding is set here, so top and bottom are 0 dp.
        val multiDown =
            ComponentSpacing(
                padding = PaddingValues(horizontal = 40.dp),
                spacePost = 16.dp,
            )
        ContainerDecoration(
            SpacingSet(singleUp, singleUp, multiUp, singleUp, singleUp),
            SpacingSet(singleDown, singleDown, multiDown, singleDown, singleDown),
        )
    }

/**
 * In tight, every spacePost is 24 dp, so the two sets differ only in the second slot's horizontal
 * padding: 14 dp against 48 dp.
 */
val tightSpacing: ContainerDecoration =
    run {
        val noPadding =
            ComponentSpacing(
                padding = PaddingValues(all = 0.dp),
                spacePost = 24.dp,
            )
        val horizontalUp =
            ComponentSpacing(
                padding = PaddingValues(horizontal = 14.dp),
                spacePost = 24.dp,
            )
        val horizontalDown =
            ComponentSpacing(
                padding = PaddingValues(horizontal = 48.dp),
                spacePost = 24.dp,
            )
        // Equal in value to noPadding but held as separate instances, so either can be changed on
        // its own.
        val multiUp =
            ComponentSpacing(
                padding = PaddingValues(all = 0.dp),
                spacePost = 24.dp,
            )
        val multiDown =
            ComponentSpacing(
                padding = PaddingValues(all = 0.dp),
                spacePost = 24.dp,
            )
        ContainerDecoration(
            SpacingSet(noPadding, horizontalUp, multiUp, noPadding, noPadding),
            SpacingSet(noPadding, horizontalDown, multiDown, noPadding, noPadding),
        )
    }

/**
 * Same slot layout as tight, but the first set's second and third slots end with 8 dp, and every
 * other slot in both sets ends with 16 dp.
 */
val looseSpacing: ContainerDecoration =
    run {
        val noPadding =
            ComponentSpacing(
                padding = PaddingValues(all = 0.dp),
                spacePost = 16.dp,
            )
        val horizontalUp =
            ComponentSpacing(
                padding = PaddingValues(horizontal = 14.dp),
                spacePost = 8.dp,
            )
        val horizontalDown =
            ComponentSpacing(
                padding = PaddingValues(horizontal = 40.dp),
                spacePost = 16.dp,
            )
        val multiUp =
            ComponentSpacing(
                padding = PaddingValues(all = 0.dp),
                spacePost = 8.dp,
            )
        val multiDown =
            ComponentSpacing(
                padding = PaddingValues(all = 0.dp),
                spacePost = 16.dp,
            )
        ContainerDecoration(
            SpacingSet(noPadding, horizontalUp, multiUp, noPadding, noPadding),
            SpacingSet(noPadding, horizontalDown, multiDown, noPadding, noPadding),
        )
    }
