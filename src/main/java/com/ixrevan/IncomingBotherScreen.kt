/*
 * Jetpack Compose UI for a full-screen overlay that shows an incoming message: a header strip, a
 * round profile picture loaded with Coil, the sender's name, the message text and two buttons. The
 * screen holds no state of its own. Dismiss sends a close event through EventEmitterModule, and
 * Open App calls the callback the caller passes in. OverlayDimBackground is a separate translucent
 * layer, and the preview draws it first and then the screen on top, in a fixed 360 by 720 dp
 * portrait frame.
 */
package com.ixrevan

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.SubcomposeAsyncImage

/**
 * The modifier has no default, so every caller must pass one. It is applied before fillMaxSize, so
 * a caller's clip or padding shapes the whole overlay, header included.
 */
@Composable
fun IncomingBotherScreen(
    senderName: String,
    botherMessage: String,
    profilePictureUrl: String?,
    onOpenApp: () -> Unit,
    modifier: Modifier , // Modifier for the whole overlay
) {

    // Main overlay card
    Column(
      // The main container fills the available space given by the parent.
      modifier = modifier.fillMaxSize(),
      verticalArrangement = Arrangement.Center, // Center content vertically
      horizontalAlignment = Alignment.CenterHorizontally // Center content horizontally
    ) {
      // Toolbar
      Text(
        text = "Incoming Bother Message",
        modifier = Modifier
          .background(Color.White) // Toolbar background color
          .fillMaxWidth() // Make it fill the width
          // No rounded corners here, as it should sit on top of the container
          .padding(vertical = 10.dp),
        color = Color.DarkGray,
        fontSize = 14.sp,
        fontWeight = FontWeight.Medium,
        textAlign = TextAlign.Center,

        )

      // In a Column, fillMaxSize on a child without weight only gets the height left after the
      // header is measured. Padding comes after background, so the grey also fills the 24 dp
      // inset.
      Box(
        // Container for the content
        modifier = Modifier
          .fillMaxSize() // The container fills the remaining space
          .background(Color(0xFFEEEEEE)) // Container background color
          .padding(24.dp),
        contentAlignment = Alignment.TopStart
      ) {

        // This column fills the box, so the box's TopStart alignment has no visible effect, and
        // the content is centred inside the padded area instead.
        Column(

          modifier = Modifier
            .fillMaxSize(), // The column fills the container

          verticalArrangement = Arrangement.Center, // Center content within this column
          horizontalAlignment = Alignment.CenterHorizontally // Center content within this column

        ) {
          // While loading, a spinner shows inside the 100 dp circle. If the load fails, a light
          // grey box fills the circle. The clip comes before background, so the white backing is
          // round as well.
          SubcomposeAsyncImage(
            model = profilePictureUrl,
            contentDescription = "Profile Picture",
            modifier = Modifier
              .clip(CircleShape) // Make the image circular
              .background(Color.White)
              .size(100.dp),
            loading = {
              CircularProgressIndicator()
            },
            error = {
              Box(
                modifier = Modifier
                  .fillMaxSize()
                  .background(Color.LightGray)
              )
            },
            alignment = Alignment.Center,
            contentScale = ContentScale.Crop
          )
          // The gaps grow down the column, 8 dp under the picture, 16 dp under the name and 32 dp
          // above the buttons.
          Spacer(modifier = Modifier.height(8.dp))
          Text(
            text = senderName,
            color = Color.DarkGray,
            fontSize = 20.sp,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center
          )
          Spacer(modifier = Modifier.height(16.dp)) // Space to separate sender and message
          Text(
            text = botherMessage,
            color = Color(0xFF666666),
            // Color for the message
            fontSize = 18.sp,
            textAlign = TextAlign.Center
          )

          Spacer(modifier = Modifier.height(32.dp))

          // Both buttons have weight 1f, so they split the width left after the 16 dp gap equally.
          Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically
          ) {
            // Dismiss does not go through a caller callback. It calls EventEmitterModule directly,
            // so the close is reported through that module and not to whoever composed this
            // screen.
            Button(
              onClick = {
                EventEmitterModule.sendMessageCloseEvent()
              },
              modifier = Modifier.weight(1f),
              shape = RoundedCornerShape(5.dp),
              colors = ButtonDefaults.buttonColors(
                containerColor = Color.Gray // Secondary action color
              ),

              ) {
              Text(
                text = "Dismiss",
                modifier = Modifier.padding(vertical = 8.dp), // Vertical padding
                fontWeight = FontWeight.Bold
              )
            }

            // Open App does nothing on its own. It runs whatever onOpenApp the caller supplies.
            Button(
              onClick = onOpenApp,
              modifier = Modifier.weight(1f),
              shape = RoundedCornerShape(5.dp),
              colors = ButtonDefaults.buttonColors(
                containerColor = Color(0xFF764ABC) // Primary action color
              )
            ) {
              Text(
                text = "Open App",
                modifier = Modifier.padding(vertical = 8.dp), // Vertical padding
                fontWeight = FontWeight.Bold
              )
            }
          }
        } // Closing the Column for content
      } // Closing the container Box
    }
    }


/**
 * Fills its parent with black at 30 percent alpha. It has no content and no click handling of its
 * own.
 */
@Composable
fun OverlayDimBackground() {
  Box(
    modifier = Modifier
      .fillMaxSize()
      .background(Color.Black.copy(alpha = 0.3f))
  )
}

@Preview(
  showBackground = true,
  name = "Overlay Dim Background Only"
)
@Composable
fun PreviewOverlayDimBackground() {
  OverlayDimBackground()
}

@Preview(
  showSystemUi	= true,
  device = "spec:width=360dp,height=720dp,orientation=portrait",
  showBackground = true,
  name = "IncomingBotherScreen"
)
/**
 * Both composables are emitted straight into the preview root with no layout around them, so the
 * later one, the screen, draws over the dim layer.
 */
@Composable
fun PreviewIncomingBotherScreen() {
  OverlayDimBackground()
  // RoundedCornerShape with an Int takes a percentage of the shape's smaller side. On this 360 by
  // 720 dp frame that gives 5 percent of 360, which is 18 dp corners.
  IncomingBotherScreen(
    senderName = "John Doe",
    botherMessage= "Incoming Bother Message Incoming Bother Message Incoming Bother Message Incoming Bother Message Incoming Bother Message ",
    profilePictureUrl = "abc",
    onOpenApp = { },
    modifier = Modifier
      .padding(0.dp)
      .clip(RoundedCornerShape(5)),
  )
}
