/*
 * Shows an incoming bother as two system overlay windows: a full-screen translucent layer that
 * ignores touches and a centred card that still takes touches. onCreate must run first because it
 * sets up the window manager and the saved-state registry. onStartCommand reads the sender and
 * message from nested bundles in the start intent and builds one ComposeView for each window. The
 * two view fields record what has been added, which stops a second start from adding the windows
 * again and lets onDestroy remove exactly those windows.
 */
package com.ixrevan

import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.savedstate.SavedStateRegistry
import androidx.savedstate.SavedStateRegistryController
import androidx.savedstate.SavedStateRegistryOwner
import androidx.savedstate.setViewTreeSavedStateRegistryOwner

/**
 * Shows a full screen view that dims the background of the phone and, centred on it, a smaller view
 * showing the bother received in the push notification.
 */
class OverlayService : LifecycleService(),  SavedStateRegistryOwner {

    /**
     * Set in onCreate, and onStartCommand and onDestroy rely on it being set before they run.
     */
    private lateinit var windowManager: WindowManager

    /**
     * Created with this service as its owner, so the registry it exposes belongs to this service's
     * lifecycle.
     */
    private val savedStateRegistryController: SavedStateRegistryController =
        SavedStateRegistryController.create(this)

    /**
     * Non-null only while the card window is attached, and it also acts as the guard against
     * building the overlay twice.
     */
    private var overlayView: View? = null

    /**
     * Tracks the dimming window in the same way so that onDestroy can remove it.
     */
    private var dimBackgroundView:  View? = null


    override fun onCreate() {
        super.onCreate()

        windowManager = (getSystemService(Context.WINDOW_SERVICE) as WindowManager)

        // Restoring with no saved state readies the registry before the ComposeViews, which look
        // it up when they are attached, can read it.
        savedStateRegistryController.performRestore(null)
    }

    /**
     * Lets the ComposeViews find this service as their saved-state owner through the view tree.
     */
    override val savedStateRegistry: SavedStateRegistry
        get() = savedStateRegistryController.savedStateRegistry

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        super.onStartCommand(intent, flags, startId)

        // With START_STICKY the system may restart the service with a null intent, and in that
        // case there is no bother to show, so nothing is drawn.
        if (intent == null) {

            return START_STICKY
        }

        // Later start commands skip this block while the card is showing, so the content on screen
        // is not replaced by newer data.
        if (overlayView == null) {

                // Get point of our phone display
                val displayMetrics = DisplayMetrics()

                @Suppress("DEPRECATION")
                val display = windowManager.defaultDisplay

                display.getMetrics(displayMetrics)
                // For example, a 1080 by 2400 pixel display gives a card of 864 by 1920 pixels
                // after the 80 percent scaling below.
                val width = displayMetrics.widthPixels
                val height = displayMetrics.heightPixels

                // The overlay stays touchable (for our `dismiss` button) but never takes focus
                val overlayLayoutParams = WindowManager.LayoutParams(
                    (width * .80).toInt(),
                    (height * .80).toInt(),
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT
                )

                // Full screen view which we dim
                val dimBackgroundLayoutParams = WindowManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,

                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, // Not touchable so presses pass through this view
                    PixelFormat.TRANSLUCENT
                )

                // Both windows are centred, so the smaller card sits in the middle of the
                // full-screen dim layer.
                overlayLayoutParams.gravity = Gravity.CENTER
                dimBackgroundLayoutParams.gravity = Gravity.CENTER

                // checkNotNull throws IllegalStateException when a value is missing, and the `!!`
                // below throws NullPointerException, so incomplete intent data stops the service
                // instead of showing a partial card.
                val extras = checkNotNull(intent.extras)

                for (key in extras.keySet()) {

                    // Writes every extra to the log, including the message text and the sender's
                    // name.
                    Log.i("FS Notification", "Intent Extras Entry --- $key - ${extras.get(key)}")
                }

                // This is where we get the data from the bother that caused this
                val fullBotherData: Bundle = extras.getBundle("notification")!!

                // The payload is nested two levels deep, as extras, then "notification", then
                // "data", and all four string fields are required.
                val botherData = checkNotNull(fullBotherData.getBundle("data"))

                // Sender details and message shown in the overlay
                val senderFirstNameText: String = checkNotNull(botherData.getString("senderFirstName"))

                val senderLastNameText: String = checkNotNull(botherData.getString("senderLastName"))

                val senderImageText: String = checkNotNull(botherData.getString("senderImage"))

                val botherMessageText: String =
                    checkNotNull(botherData.getString("botherMessage"))

                // For example, a first name "A" and a last name "B" give "A B".
                val senderFullNameText: String = "$senderFirstNameText $senderLastNameText"

                // The full screen dimming view on which we don't define any interactions
                val bgView = ComposeView(this).apply {

                    // A ComposeView attached directly through WindowManager has no activity above
                    // it, so both owners must be set on it or composition fails when it is
                    // attached.
                    setViewTreeLifecycleOwner(this@OverlayService)

                    setViewTreeSavedStateRegistryOwner(this@OverlayService)

                    setContent {

                        CompositionLocalProvider(

                            LocalLifecycleOwner provides this@OverlayService,

                        ) {

                            // Emulate modal dimmed background here
                            Box(
                                modifier = Modifier.fillMaxSize().background(
                                    color = Color(0xFF671B6D).copy(alpha = 0.5f))
                            ) {

                            }
                        }
                    }
                }

                // Stored before addView so that onDestroy can find it.
                dimBackgroundView = bgView

                // Same owner setup as the dim view, and this one hosts the interactive card.
                val view = ComposeView(this).apply {

                    setViewTreeLifecycleOwner(this@OverlayService)

                    setViewTreeSavedStateRegistryOwner(this@OverlayService)

                    setContent {

                        CompositionLocalProvider(

                            LocalLifecycleOwner provides this@OverlayService,

                        ) {

                            // This will draw our Overlay UI on the display.
                            IncomingBotherScreen(
                                senderFullNameText,
                                botherMessageText,
                                senderImageText,
                                onOpenApp = {

                                    EventEmitterModule.sendOpenMessageScreenEvent()
                                },
                                modifier = Modifier
                                    .padding(0.dp)
                                    .clip(RoundedCornerShape(10.dp))
                                    .shadow(8.dp,  shape = MaterialTheme.shapes.medium, clip = false)
                            )

                        }
                    }
                }

                overlayView = view


            // The dim layer is added first, so the card window added next sits above it.
            windowManager.addView(bgView, dimBackgroundLayoutParams)
            windowManager.addView(view, overlayLayoutParams)
        }

        return START_STICKY
    }

    /**
     * Removing both windows keeps them from staying on screen after the service ends.
     */
    override fun onDestroy() {

        super.onDestroy()

        // Copying the field into a local value allows the smart cast to non-null before removeView
        // is called.
        val overlayView = this.overlayView
        if (overlayView != null) {

            windowManager.removeView(overlayView)

            this.overlayView = null
        }

        val dimBackgroundView = this.dimBackgroundView
        if (dimBackgroundView != null) {

            windowManager.removeView(dimBackgroundView)

            this.dimBackgroundView = null
        }

    }
}
