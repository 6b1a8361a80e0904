/*
 * Builds the Compose UI for the full-screen notification activity: a themed, screen-filling
 * Scaffold showing IncomingBotherScreen with the sender's name, message and optional image URL.
 */
package com.ixrevan

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.ixrevan.ui.theme.IxrevanTheme

class OnCreateContent(private val senderFullName: String, private val botherMessage: String, private val senderImageUrl: String?, private val activity: FullScreenNotificationActivityV2) {

    @Composable
    fun Content() {
        IxrevanTheme {
            // The screen gets the Scaffold's inner padding and a callback that calls the
            // activity's unlockAndOpenApp.
            Scaffold(
                modifier = Modifier.fillMaxSize()
            ) { innerPadding ->
                IncomingBotherScreen(
                    senderFullName,
                    botherMessage,
                    senderImageUrl,
                    { activity.unlockAndOpenApp() },
                    Modifier.padding(innerPadding)
                )
            }
        }
    }
}
