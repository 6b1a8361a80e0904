/*
 * Registers a React Native module named OverlayModule that exposes no methods and stores the
 * context it is given in a static field.
 */
package com.ixrevan;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

public class OverlayModule extends ReactContextBaseJavaModule {
    private static ReactApplicationContext reactContext;

    OverlayModule(ReactApplicationContext context) {
        super(context);
        reactContext = context;
    }

    @Override
    public String getName() {
        return "OverlayModule";
    }
}
