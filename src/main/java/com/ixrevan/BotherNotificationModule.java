/*
 * Exposes a React Native module to JavaScript that opens and closes a full-screen notification
 * activity, starts and stops an overlay service, and checks or requests the permission to draw
 * over other apps. Each call that carries a notification turns the JS map into a Bundle under the
 * key "notification", so the started activity or service reads one payload shape. Permission
 * requests are asynchronous: requestOverlayPermission stores its promise in a field, and the
 * activity-result listener registered in the constructor resolves it when the settings screen
 * returns with the matching request code.
 */
package com.ixrevan;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

public class BotherNotificationModule extends ReactContextBaseJavaModule {
    /**
     * Promise of the pending overlay permission request, set only by requestOverlayPermission and
     * read by the activity-result listener; a later request overwrites one still waiting.
     */
    private Promise overlayPermissionPromise;
    /**
     * Must match the code passed to startActivityForResult, since the listener ignores results
     * that carry any other code.
     */
    private int OVERLAY_PERMISSION_REQ_CODE = 1234; // Request code used for the overlay permission activity

    public BotherNotificationModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // Registered once per module instance; the listener sees results for every activity
        // started for a result, hence the request-code and pending-promise check below.
        reactContext.addActivityEventListener(new ActivityEventListener() {
            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                if (requestCode == OVERLAY_PERMISSION_REQ_CODE && overlayPermissionPromise != null) {
                    // The result code from the settings screen is not used; the permission is read
                    // again from Settings, so the promise reports the real state, for example
                    // false if the user left without granting it.
                    boolean hasPermission = Settings.canDrawOverlays(getReactApplicationContext());
                    overlayPermissionPromise.resolve(hasPermission);
                }
            }

            @Override
            public void onNewIntent(Intent intent) {
                // No implementation needed for now
            }
        });
    }

    @Override
    public String getName() {
        return "BotherNotificationModule";
    }

    @ReactMethod
    public void startFullScreenNotification(ReadableMap notification) {
        ReactApplicationContext context = getReactApplicationContext();

        // NEW_TASK is needed because the start comes from an application context rather than an
        // activity; CLEAR_TOP clears activities above an existing instance instead of stacking a
        // second copy.
        Intent intent = new Intent(context, FullScreenNotificationActivityV2.class);
        intent.putExtra("notification", Arguments.toBundle(notification));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @ReactMethod
    public void stopFullScreenNotification() {
        // Closes whichever instance the activity reports as active, and does nothing if none is
        // showing.
        Activity instance = FullScreenNotificationActivityV2.Companion.getActiveInstance();
        if (instance != null) {
            instance.finish();
        }
    }

    @ReactMethod
    public void requestOverlayPermission(Promise promise) {
        // If the permission is already granted the promise resolves true at once and no settings
        // screen opens.
        if (!Settings.canDrawOverlays(getReactApplicationContext())) {
            Activity activity = getCurrentActivity();
            if (activity == null) {
                promise.reject("Error", "No current activity to open the overlay settings from");
                return;
            }
            // Stored before the settings screen starts so the listener can resolve it when the
            // user returns.
            overlayPermissionPromise = promise;
            // The package: URI opens the overlay settings page for this app directly.
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + getReactApplicationContext().getPackageName()));
            activity.startActivityForResult(intent, OVERLAY_PERMISSION_REQ_CODE);
        } else {
            promise.resolve(true);
        }
    }

    @ReactMethod
    public void hasOverlayPermission(Promise promise) {
        // Only checks the permission and never opens the settings screen, unlike
        // requestOverlayPermission.
        if (!Settings.canDrawOverlays(getReactApplicationContext())) {
            promise.resolve(false);
        } else {
            promise.resolve(true);
        }
    }

    @ReactMethod
    public void startOverlay(ReadableMap notification) {
        Log.i("OverlayModule", "Start Overlay method called.");
        ReactApplicationContext context = getReactApplicationContext();

        // Without the permission the overlay is not started; the settings screen opens instead,
        // and nothing in this method starts the overlay after the user grants it.
        if (!Settings.canDrawOverlays(context)) {
            // draw on top of other app permission is disabled, so we need to request it
            Intent overlayPermissionIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
            // NEW_TASK is required because the start comes from the application context.
            overlayPermissionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            overlayPermissionIntent.putExtra("notification", Arguments.toBundle(notification));
            context.startActivity(overlayPermissionIntent);
        } else {
            // we already have the draw over screen permission so
            // call the startOverlayService method to create the overlay service for this app
            startOverlayService(notification);
        }
    }

    /**
     * Only reached after the permission check in startOverlay passes.
     */
    private void startOverlayService(ReadableMap notification) {
        Log.i("OverlayModule", "Start Overlay Service called.");
        ReactApplicationContext context = getReactApplicationContext();

        Intent overlayServiceIntent = new Intent(context, OverlayService.class);
        overlayServiceIntent.putExtra("notification", Arguments.toBundle(notification)); // passing notification data to be used by the overlay service
        context.startService(overlayServiceIntent);
    }

    @ReactMethod
    public void stopOverlay() {
        Log.i("OverlayModule", "Stop Overlay method called.");
        ReactApplicationContext context = getReactApplicationContext();
        // An intent naming the same service class is enough to stop the running instance; if none
        // is running, stopService has no effect.
        Intent overlayServiceIntent = new Intent(context, OverlayService.class);
        context.stopService(overlayServiceIntent);
    }
}
