/*
 * Robolectric tests for the view-based FullScreenNotificationActivity. One run shows a full
 * bother, with a picture fetched from a local HTTP server, and checks that each button closes it.
 * The other starts the screen with no extras. Building the native modules when js is created lets
 * the button events reach js.events.
 */
package com.ixrevan

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.facebook.react.bridge.Arguments
import com.squareup.picasso.PicassoProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ClassicScreenTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The returned list is discarded. The call only builds EventEmitterModule against js, so that
     * clicks are recorded.
     */
    private val js = JsRuntimeStandIn(app).also { IxrevanPackage().createNativeModules(it) }

    private fun start(intent: Intent) =
        Robolectric.buildActivity(FullScreenNotificationActivity::class.java, intent).setup().get()

    @Test
    fun showsTheBotherAndEachButtonClosesIt() {
        // The host creates the providers that the manifest declares.
        Robolectric.setupContentProvider(PicassoProvider::class.java, "com.ixrevan.com.squareup.picasso")
        val server = servePicture()
        try {
            // Each pass starts a fresh activity, so each button is tested on a screen that has not
            // yet finished.
            for (button in listOf(R.id.button1, R.id.button2)) {
                val intent = Intent(app, FullScreenNotificationActivity::class.java)
                    .putExtra("notification", Arguments.toBundle(bother(server.url("/picture.png"))))
                val activity = start(intent)
                assertEquals("Ann Lee", activity.requireViewById<TextView>(R.id.senderName).text.toString())
                assertEquals("Call me back", activity.requireViewById<TextView>(R.id.botherMessage).text.toString())
                val picture = activity.requireViewById<ImageView>(R.id.senderImage)
                // The picture loads asynchronously. servePicture's PNG is 20 pixels wide, so
                // waiting for a width of 50 shows the screen resized it.
                idleUntil { (picture.drawable as? BitmapDrawable)?.bitmap?.width == 50 }
                assertEquals(Color.RED, (picture.drawable as BitmapDrawable).bitmap.getPixel(25, 25))

                activity.requireViewById<Button>(button).performClick()
                assertEquals("CLOSE_BOTHER_MESSAGE" to null, js.events.last())
                assertTrue(activity.isFinishing)
            }
            // One CLOSE_BOTHER_MESSAGE per pass. Exactly two events means nothing else sent one.
            assertEquals(2, js.events.size)
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun backIsIgnoredAndMissingExtrasKeepTheLayout() {
        // With no notification extra the screen must still come up, with empty text and buttons
        // that have no listeners.
        val activity = start(Intent(app, FullScreenNotificationActivity::class.java))
        assertEquals("", activity.requireViewById<TextView>(R.id.senderName).text.toString())
        assertFalse(activity.requireViewById<Button>(R.id.button1).hasOnClickListeners())
        assertFalse(activity.requireViewById<Button>(R.id.button2).hasOnClickListeners())

        // Back must leave the screen open, as the next assertion requires.
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
    }
}
