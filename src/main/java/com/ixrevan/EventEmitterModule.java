/*
 * Holds the React context in a static field so code outside the bridge, such as activities and
 * services, can emit named events to JavaScript through the device event emitter. Events are
 * dropped without error until a module instance has been constructed.
 */
package com.ixrevan;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class EventEmitterModule extends ReactContextBaseJavaModule {
    /**
     * Overwritten by each new module instance, so events go to the most recently created context.
     */
    private static ReactApplicationContext context;

    public EventEmitterModule(ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext;
    }

    @Override
    public String getName() {
        return "EventEmitterModule";
    }

    public static void sendEvent(String eventName, String parameters) {
        // Copied to a local so the null check and the emit use the same reference.
        ReactApplicationContext localReference = context;
        if(localReference != null) {
            localReference
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, parameters);
        }
    }   

    public static void sendMessageCloseEvent() {
        sendEvent("CLOSE_BOTHER_MESSAGE", null);
    }

    public static void sendOpenMessageScreenEvent() {
        sendEvent("OPEN_MESSAGE_SCREEN", null);
    }
}
