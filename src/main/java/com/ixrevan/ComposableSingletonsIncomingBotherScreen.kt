/*
 * Holds reusable composable lambdas for the incoming-bother screen: a spinner and a fallback
 * picture for the loading and error states of a Coil subcompose image, plus two button labels.
 * Each is a mutable @JvmField var, so reassigning one changes what every later use draws.
 */
package com.ixrevan

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import coil3.compose.AsyncImagePainter
import coil3.compose.SubcomposeAsyncImageScope

object ComposableSingletonsIncomingBotherScreenKt {
    // Shown while the sender's picture is loading
    @JvmField
    var loading: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Loading) -> Unit =
        {
            CircularProgressIndicator()
        }

    // Falls back to the default picture when the sender's picture can't be loaded
    @JvmField
    var error: @Composable SubcomposeAsyncImageScope.(AsyncImagePainter.State.Error) -> Unit =
        {
            Image(
                painter = painterResource(R.drawable.default_profile_picture),
                contentDescription = null
            )
        }

    /**
     * The RowScope receiver fits a button-style content slot, so this can be passed there
     * directly; the text is drawn white.
     */
    @JvmField
    var dismissLabel: @Composable RowScope.() -> Unit =
        {
            Text("Dismiss", color = Color.White)
        }

    /**
     * Same shape as dismissLabel, for the action that opens the app.
     */
    @JvmField
    var openAppLabel: @Composable RowScope.() -> Unit =
        {
            Text("Open App", color = Color.White)
        }
}
