/*
 * Hands React Native the four native modules, all built on the same application context, and no
 * view managers.
 */
package com.ixrevan;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Registers this app's native modules with React Native. The host app lists it among its packages.
 */
public class IxrevanPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // The list keeps this order, and tests cast element 0 to BotherNotificationModule, so
        // reordering it breaks them.
        return Arrays.asList(
            new BotherNotificationModule(reactContext),
            new EventEmitterModule(reactContext),
            new OverlayModule(reactContext),
            new ScreenLockModule(reactContext)
        );
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
