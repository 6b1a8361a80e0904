/*
 * Plays the JS side once: builds the modules, starts the full-screen bother and the overlay as the
 * host would, and prints what each shows and which events reached JsRuntimeStandIn.
 */
package com.ixrevan

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings

/**
 * The start: plays the JS side once on the Robolectric host, as the README says
 * (`mvn -q test -Dtest=StartExample`). It is not one of the tests.
 */
@RunWith(RobolectricTestRunner::class)
class StartExample {
    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        val js = JsRuntimeStandIn(app)
        // Keyed by name, the way JS looks modules up.
        val modules = IxrevanPackage().createNativeModules(js).associateBy { it.name }
        println("Native modules JS knows: ${modules.keys}")
        val botherModule = modules.getValue("BotherNotificationModule") as BotherNotificationModule

        botherModule.startFullScreenNotification(bother())
        // Builds the activity from the intent the module started, as the host would launch it.
        val screen = Robolectric.buildActivity(FullScreenNotificationActivityV2::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // Waits for the composition to show text before printing it.
        idleUntil { screen.window.decorView.texts().isNotEmpty() }
        println("Full-screen bother shows: ${screen.window.decorView.texts()}")

        // Permission is granted first; otherwise startOverlay would open the settings screen
        // instead of starting the service.
        ShadowSettings.setCanDrawOverlays(true)
        botherModule.startOverlay(bother())
        Robolectric.buildService(OverlayService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        // Waits for both windows, and for the card's text, before printing.
        idleUntil { overlayWindows().size == 2 && overlayWindows()[1].texts().isNotEmpty() }
        println("Overlay windows show: ${overlayWindows().map { it.texts() }}")
        println("Events JS received: ${js.events}")
    }
}
