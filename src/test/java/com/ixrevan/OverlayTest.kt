/*
 * Covers OverlayService and the overlay methods of BotherNotificationModule: permission answers,
 * and the request's round trip through an activity result; the dim full-screen window that lets
 * touches through, beneath a centred card; the buttons' events; removal on stop; and the picture
 * or its grey box. showOverlay plays both sides: it grants permission, lets the module ask for the
 * service, then builds the service from the recorded intent. Windows are read from the shadow
 * window manager, so assertions see exactly what the service added or removed.
 */
package com.ixrevan

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowSettings

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class OverlayTest {
    private val app = RuntimeEnvironment.getApplication()
    private val js = JsRuntimeStandIn(app)
    private val module = IxrevanPackage().createNativeModules(js)[0] as BotherNotificationModule
    /**
     * Compared with filterEquals, which checks action and data but ignores flags and extras.
     */
    private val settingsScreen = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:com.ixrevan"))

    /** JS starts the overlay with the permission; the host starts the service it asked for. */
    private fun showOverlay(picture: String = "http://127.0.0.1:9/missing.png"): ServiceController<OverlayService> {
        // With permission granted, the module starts the service rather than the settings screen.
        ShadowSettings.setCanDrawOverlays(true)
        module.startOverlay(bother(picture))
        val intent = shadowOf(app).nextStartedService
        assertEquals(ComponentName(app, OverlayService::class.java), intent.component)
        val service = Robolectric.buildService(OverlayService::class.java, intent).create().startCommand(0, 1)
        // Both windows must exist, and the card must have composed text, before a test goes on.
        idleUntil { overlayWindows().size == 2 && overlayWindows()[1].texts().isNotEmpty() }
        return service
    }

    @Test
    fun permissionAnswersAndRequest() {
        // Permission starts denied, so the first answer is false.
        module.hasOverlayPermission(js.promise())
        ShadowSettings.setCanDrawOverlays(true)
        module.hasOverlayPermission(js.promise())
        // Already granted, the request resolves true without opening anything.
        module.requestOverlayPermission(js.promise())
        assertEquals(listOf("resolve" to false, "resolve" to true, "resolve" to true), js.settled)

        ShadowSettings.setCanDrawOverlays(false)
        // Denied, with no current activity to open settings from, the request rejects with Error.
        module.requestOverlayPermission(js.promise())
        assertEquals("reject" to "Error", js.settled[3])

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        js.onHostResume(activity)
        // Once onHostResume makes an activity current, the request opens settings for a result and
        // leaves the promise pending, so settled stays at four.
        module.requestOverlayPermission(js.promise())
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(1234, request.requestCode)
        assertTrue(request.intent.filterEquals(settingsScreen))
        assertEquals(4, js.settled.size)

        ShadowSettings.setCanDrawOverlays(true)
        // The answer comes from the permission, not the result code: a cancelled result still
        // resolves true once permission is held.
        js.onActivityResult(activity, 1234, Activity.RESULT_CANCELED, null)
        assertEquals("resolve" to true, js.settled[4])
    }

    @Test
    fun showsTheBotherAboveADimWindow() {
        val service = showOverlay()
        val (dim, card) = overlayWindows()
        val dimParams = dim.layoutParams as WindowManager.LayoutParams
        val cardParams = card.layoutParams as WindowManager.LayoutParams
        val display = app.resources.displayMetrics
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, dimParams.width)
        assertTrue(dimParams.flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE != 0)
        // The card is 80% of each display dimension, truncated; for example, a 320 by 470 display
        // gives 256 by 376.
        assertEquals((display.widthPixels * .8).toInt(), cardParams.width)
        assertEquals((display.heightPixels * .8).toInt(), cardParams.height)
        assertEquals(Gravity.CENTER, cardParams.gravity)
        assertTrue(card.texts().containsAll(listOf("Ann Lee", "Call me back")))

        module.startOverlay(bother())
        service.withIntent(shadowOf(app).nextStartedService).startCommand(0, 2)
        // A second start while the overlay shows adds no windows: the list still holds the same
        // two views.
        assertEquals(listOf(dim, card), overlayWindows())
    }

    @Test
    fun withoutPermissionOpensTheSettingsScreenAndNullIntentShowsNothing() {
        ShadowSettings.setCanDrawOverlays(false)
        // Without permission the settings screen opens instead. It is started from the application
        // context, so it needs FLAG_ACTIVITY_NEW_TASK, and no service starts.
        module.startOverlay(bother())
        val opened = shadowOf(app).nextStartedActivity
        assertTrue(opened.filterEquals(settingsScreen))
        assertTrue(opened.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        assertNull(shadowOf(app).nextStartedService)

        // A restart with a null intent must add no windows.
        Robolectric.buildService(OverlayService::class.java).create().get().onStartCommand(null, 0, 1)
        assertTrue(overlayWindows().isEmpty())
    }

    @Test
    fun buttonsTellJs() {
        showOverlay()
        overlayWindows()[1].click("Open App")
        // Open App leaves the card in place, so the second click still finds the Dismiss button.
        overlayWindows()[1].click("Dismiss")
        assertEquals(listOf("OPEN_MESSAGE_SCREEN" to null, "CLOSE_BOTHER_MESSAGE" to null), js.events)
    }

    @Test
    fun stopOverlayRemovesBothWindows() {
        val service = showOverlay()
        module.stopOverlay()
        // stopOverlay only asks for the service to stop. The windows go when the service is
        // destroyed.
        assertEquals(ComponentName(app, OverlayService::class.java), shadowOf(app).nextStoppedService.component)
        service.destroy()
        assertTrue(overlayWindows().isEmpty())
    }

    @Test
    fun showsThePictureOrALightGrayBox() {
        val server = servePicture()
        try {
            val shown = showOverlay(server.url("/picture.png"))
            idleUntil { pictureColour() == Color.RED }
            assertEquals(Color.RED, pictureColour())
            // Removes the first pair of windows so the next showOverlay again waits for exactly
            // two.
            shown.destroy()

            showOverlay(server.url("/missing.png"))
            // The 404 leaves the grey box where the picture would be.
            idleUntil { pictureColour() == LIGHT_GRAY }
            assertEquals(LIGHT_GRAY, pictureColour())
        } finally {
            server.stop(0)
        }
    }

    /** The colour at the centre of the overlay's picture, drawn 58dp above the sender's name. */
    private fun pictureColour(): Int {
        val card = overlayWindows()[1]
        val bitmap = Bitmap.createBitmap(card.width, card.height, Bitmap.Config.ARGB_8888)
        // Draws the card into an offscreen bitmap so one pixel can be sampled.
        card.draw(Canvas(bitmap))
        val name = card.node("Ann Lee").boundsInRoot
        // Takes the name's horizontal centre, and its top less 58dp converted to pixels by the
        // display density.
        return bitmap.getPixel(name.center.x.toInt(), (name.top - 58 * app.resources.displayMetrics.density).toInt())
    }

    private companion object {
        const val LIGHT_GRAY = 0xFFCCCCCC.toInt()
    }
}
