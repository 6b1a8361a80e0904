/*
 * Lets JavaScript ask whether the device is locked and whether the screen is on, answering each
 * question through a promise by querying KeyguardManager and PowerManager. Any exception from the
 * system call rejects the promise with code "Error" instead of escaping to the bridge.
 */
package com.ixrevan;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class ScreenLockModule extends ReactContextBaseJavaModule {

    private static final String LOG_TAG = "ScreenLockModule"; 
    private final ReactApplicationContext reactContext;

    public ScreenLockModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        // The log tag doubles as the module name JavaScript uses.
        return LOG_TAG;
    }

    @ReactMethod
    public void isScreenLocked(Promise promise) {
        try {
            KeyguardManager km = (KeyguardManager) getReactApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
            // isDeviceLocked reports whether a PIN, pattern or password is currently required, not
            // merely whether the keyguard is shown.
            promise.resolve(km.isDeviceLocked());
        } catch (Exception e) {
            promise.reject("Error", e);
        }
    }

    @ReactMethod
    public void isScreenOn(Promise promise) {
        try {
            PowerManager pm = (PowerManager) getReactApplicationContext().getSystemService(Context.POWER_SERVICE);
            // isInteractive is true when the device is awake and ready for input, which normally
            // means the screen is on.
            promise.resolve(pm.isInteractive());
        } catch (Exception e) {
            promise.reject("Error", e);
        }
    }
}
