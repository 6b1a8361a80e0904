/*
 * Keeps OverlayDimBackground as one stored composable lambda for passing as content.
 */
package com.ixrevan

import androidx.compose.runtime.Composable

object ComposableSingletonsOverlayServiceKt {
    val dimBackground: @Composable () -> Unit =
        {
            OverlayDimBackground()
        }
}
