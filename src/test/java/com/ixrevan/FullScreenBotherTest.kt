/*
 * Drives the Compose full-screen bother the way JS and the host would. BotherNotificationModule
 * asks for the activity, the test builds it from the intent recorded as started, and assertions
 * read the Compose semantics tree through the Screens helpers. The cases cover the lock-screen
 * flags, Dismiss, which leaves finishing to JS calling stopFullScreenNotification, and Open App,
 * which waits for the keyguard.
 */
package com.ixrevan

import android.app.KeyguardManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class FullScreenBotherTest {
    private val app = RuntimeEnvironment.getApplication()
    private val js = JsRuntimeStandIn(app)
    /**
     * Index 0 is BotherNotificationModule because IxrevanPackage lists it first.
     */
    private val module = IxrevanPackage().createNativeModules(js)[0] as BotherNotificationModule
    private val keyguard = shadowOf(app.getSystemService(KeyguardManager::class.java))

    /** JS starts the screen; the host starts the activity that the module asked for. */
    private fun showBother(): ActivityController<FullScreenNotificationActivityV2> {
        module.startFullScreenNotification(bother())
        val screen = Robolectric.buildActivity(FullScreenNotificationActivityV2::class.java, shadowOf(app).nextStartedActivity).setup()
        // Waits until the composition shows text, before any test reads it or clicks on it.
        idleUntil { screen.get().window.decorView.texts().isNotEmpty() }
        return screen
    }

    @Test
    fun showsTheBotherOverTheLockScreen() {
        val activity = showBother().get()
        val texts = activity.window.decorView.texts()
        assertTrue(texts.toString(), texts.containsAll(listOf("Ann Lee", "Call me back", "Dismiss", "Open App")))
        assertTrue(shadowOf(activity).showWhenLocked && shadowOf(activity).turnScreenOn)
    }

    @Test
    fun dismissTellsJsWhichThenStopsTheScreen() {
        val screen = showBother()
        screen.get().window.decorView.click("Dismiss")
        assertEquals(listOf("CLOSE_BOTHER_MESSAGE" to null), js.events)
        // Dismiss only tells JS. The screen stays until stopFullScreenNotification finishes it.
        assertFalse(screen.get().isFinishing)

        module.stopFullScreenNotification()
        assertTrue(screen.get().isFinishing)
        screen.destroy()
        // onDestroy clears activeInstance because it still pointed at this screen.
        assertNull(FullScreenNotificationActivityV2.activeInstance)
        // A second stop with no screen showing must not throw.
        module.stopFullScreenNotification()
    }

    @Test
    fun openAppWaitsForTheKeyguardToBeDismissed() {
        keyguard.setKeyguardLocked(true)
        val locked = showBother().get()
        locked.window.decorView.click("Open App")
        // While locked, Open App sends nothing and waits on the dismiss request.
        assertTrue(js.events.isEmpty())
        assertFalse(locked.isFinishing)
        // Unlocking lets the pending dismiss succeed, which sends the event and finishes the
        // screen.
        keyguard.setKeyguardLocked(false)
        assertEquals(listOf("OPEN_MESSAGE_SCREEN" to null), js.events)
        assertTrue(locked.isFinishing)

        val unlocked = showBother().get()
        unlocked.window.decorView.click("Open App")
        // The count is two because the first run's event is still in the list; unlocked, Open App
        // skips the request.
        assertEquals(2, js.events.count { it.first == "OPEN_MESSAGE_SCREEN" })
        assertTrue(unlocked.isFinishing)
    }
}
