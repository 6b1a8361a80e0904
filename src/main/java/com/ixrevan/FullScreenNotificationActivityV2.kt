package com.ixrevan

import android.app.KeyguardManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent

/**
 * Compose version of the full-screen bother, started by BotherNotificationModule. It shows over the
 * lock screen and turns the screen on; Open App dismisses the keyguard before the app opens.
 */
class FullScreenNotificationActivityV2 : ComponentActivity() {

    companion object {
        /**
         * The instance on screen, set when created and cleared when destroyed, so JS can finish it.
         */
        var activeInstance: FullScreenNotificationActivityV2? = null
            private set
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        activeInstance = this

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
            setTurnScreenOn(true)
        } else {
            window.addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            )
        }

        // The extras are shaped as notification -> data, as for the other bother screens.
        val data = checkNotNull(intent.getBundleExtra("notification")?.getBundle("data"))
        val content = OnCreateContent(
            "${data.getString("senderFirstName")} ${data.getString("senderLastName")}",
            data.getString("botherMessage").orEmpty(),
            data.getString("senderImage"),
            this
        )
        setContent { content.Content() }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (activeInstance === this) {
            activeInstance = null
        }
    }

    /**
     * Asks the keyguard to go away; once it has, or at once when the device isn't locked, JS is told
     * to open the message screen and this screen finishes, so the app's own task beneath shows.
     */
    fun unlockAndOpenApp() {
        val keyguardManager = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        if (!keyguardManager.isKeyguardLocked) {
            openApp()
            return
        }
        keyguardManager.requestDismissKeyguard(this, object : KeyguardManager.KeyguardDismissCallback() {
            override fun onDismissSucceeded() {
                openApp()
            }
        })
    }

    private fun openApp() {
        EventEmitterModule.sendOpenMessageScreenEvent()
        finish()
    }
}
