package com.ixrevan.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

/**
 * The app's Compose theme: Material 3 with its default colours, typography and shapes.
 */
@Composable
fun IxrevanTheme(content: @Composable () -> Unit) {
    MaterialTheme(content = content)
}
