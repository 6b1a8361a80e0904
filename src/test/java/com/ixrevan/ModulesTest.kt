/*
 * Checks the native modules against JsRuntimeStandIn without any screen: the names JS uses,
 * delivery of events through EventEmitterModule's static context, and ScreenLockModule's promise
 * answers from KeyguardManager and PowerManager, including the rejection when those services are
 * missing.
 */
package com.ixrevan

import android.app.KeyguardManager
import android.content.Context
import android.content.ContextWrapper
import android.os.PowerManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ModulesTest {
    private val app = RuntimeEnvironment.getApplication()
    private val js = JsRuntimeStandIn(app)

    @Test
    fun packageCreatesTheFourModulesUnderTheirJsNames() {
        val modules = IxrevanPackage().createNativeModules(js)
        // The expected names follow the order of createNativeModules.
        assertEquals(
            listOf("BotherNotificationModule", "EventEmitterModule", "OverlayModule", "ScreenLockModule"),
            modules.map { it.name }
        )
        assertTrue(IxrevanPackage().createViewManagers(js).isEmpty())
    }

    @Test
    fun eventsReachJsOnceAModuleExists() {
        // context is a static field, so it is reset here to reach the state before any module was
        // built.
        EventEmitterModule::class.java.getDeclaredField("context").apply { isAccessible = true }.set(null, null)
        // With no context the event is dropped, not queued: it never shows up in the list below.
        EventEmitterModule.sendEvent("EARLY", "dropped")
        assertTrue(js.events.isEmpty())

        IxrevanPackage().createNativeModules(js)
        EventEmitterModule.sendEvent("NAME", "data")
        assertEquals(listOf("NAME" to "data"), js.events)
    }

    @Test
    fun screenStateComesFromTheKeyguardAndPowerManager() {
        val module = ScreenLockModule(js)
        shadowOf(app.getSystemService(KeyguardManager::class.java)).setIsDeviceLocked(true)
        shadowOf(app.getSystemService(PowerManager::class.java)).setIsInteractive(false)
        module.isScreenLocked(js.promise())
        module.isScreenOn(js.promise())
        shadowOf(app.getSystemService(KeyguardManager::class.java)).setIsDeviceLocked(false)
        shadowOf(app.getSystemService(PowerManager::class.java)).setIsInteractive(true)
        module.isScreenLocked(js.promise())
        module.isScreenOn(js.promise())
        // isScreenLocked follows isDeviceLocked and isScreenOn follows isInteractive. First locked
        // and off, then unlocked and on.
        assertEquals(listOf(true, false, false, true).map { "resolve" to it }, js.settled)
    }

    @Test
    fun anExceptionRejectsWithError() {
        // Every system service is null, and the wrapper is its own application context, so lookups
        // made through it also get null.
        val noServices = object : ContextWrapper(app) {
            override fun getApplicationContext(): Context = this
            override fun getSystemService(name: String): Any? = null
        }
        val broken = JsRuntimeStandIn(noServices)
        val module = ScreenLockModule(broken)
        module.isScreenLocked(broken.promise())
        module.isScreenOn(broken.promise())
        // Each method must catch the failure and reject with the code Error instead of throwing.
        assertEquals(listOf("reject" to "Error", "reject" to "Error"), broken.settled)
    }
}
