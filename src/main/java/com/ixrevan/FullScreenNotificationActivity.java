/*
 * Shows an immersive full-screen activity that can appear over the lock screen, filled with a
 * sender's name, image and message taken from a nested notification Bundle in the launch intent.
 * Both buttons send CLOSE_BOTHER_MESSAGE to JavaScript through EventEmitterModule and then finish
 * the activity, while back presses are ignored. The most recently created instance is kept in a
 * static field so other code can reach it through getInstance.
 */
package com.ixrevan;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.squareup.picasso.Picasso;

public class FullScreenNotificationActivity extends FragmentActivity {
    /**
     * Set to each newly created instance in onCreate; getInstance returns it.
     */
    private static Activity currentActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        currentActivity = this;

        // API 27 added activity methods for showing over the keyguard and waking the screen; older
        // versions use the equivalent window flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
            setTurnScreenOn(true);
        } else {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                            | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            );
        }
        // Hides both system bars; IMMERSIVE_STICKY lets a swipe show them briefly before they hide
        // again, and the LAYOUT flags lay the content out as if the bars were absent.
        getWindow().getDecorView().setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide navigation bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        );

        setContentView(R.layout.full_screen_notification);

        // Watch out for missing intent extras
        Intent startingIntent = this.getIntent();
        // Without extras the layout still shows, but the views stay empty and the buttons get no
        // listeners.
        if(startingIntent.getExtras() == null) {
            Log.e("FS Notification", "Missing intent extras");
            return;
        }

        for(String key : startingIntent.getExtras().keySet()) {
            Log.i("FS Notification", "Intent Extras Entry --- " + key + " - " + startingIntent.getExtras().get(key));
        }

        // Expects a Bundle under "notification" with a nested "data" Bundle that holds the sender
        // fields and the message.
        final Bundle notificationBundle = startingIntent.getExtras().getBundle("notification");
        final Bundle dataBundle = notificationBundle.getBundle("data");

        // getString returns null for a missing key, which the concatenation turns into the text
        // "null".
        String senderName = dataBundle.getString("senderFirstName") + " " + dataBundle.getString("senderLastName");
        String senderImageURL = dataBundle.getString("senderImage");
        String botherMessage = dataBundle.getString("botherMessage");

        TextView senderNameTextView = findViewById(R.id.senderName);
        ImageView senderImageView = findViewById(R.id.senderImage);
        TextView botherMessageTextView = findViewById(R.id.botherMessage);
        Button dismissButton = findViewById(R.id.button1);
        Button openAppButton = findViewById(R.id.button2);

        try {
            // Scales the image to 50 by 50 pixels and shows the loading drawable until it arrives;
            // the catch covers exceptions thrown while building the request, such as an invalid
            // path.
            Picasso.get().load(senderImageURL).resize(50, 50).placeholder(R.drawable.loading).into(senderImageView);
        } catch(Exception e) {
            Log.e("FullScreenNotificationActivity", "Unable to load sender image");
        }

        senderNameTextView.setText(senderName);
        botherMessageTextView.setText(botherMessage);

        dismissButton.setOnClickListener(view -> {
            Log.i("FS Notification", "Dismiss button clicked.");
            sendMessageCloseEvent();
            finish();
        });

        // Open App does the same as Dismiss; nothing here opens another screen.
        openAppButton.setOnClickListener(view -> {
            Log.i("FS Notification", "Open App button clicked.");
            sendMessageCloseEvent();
            finish();
        });
    }

    private void sendMessageCloseEvent() {
        EventEmitterModule.sendEvent("CLOSE_BOTHER_MESSAGE", null);
    }

    @Override
    public void onBackPressed() {
        // back is ignored; only the on-screen buttons close this activity
    }

    public static Activity getInstance(){
        return currentActivity;
    }
}
