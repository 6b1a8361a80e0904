// Stand-in for the JS runtime that hosts this code: React Native's bridge, its native libraries
// and the app's JS bundle, none of which run on this machine. It is the ReactApplicationContext
// that the host hands to the native modules, and it records what reaches JS: each event sent to
// RCTDeviceEventEmitter and each promise that a native method settles.
package com.ixrevan

import android.content.Context
import com.facebook.react.bridge.JavaScriptModule
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import java.lang.reflect.Method
import java.lang.reflect.Proxy

class JsRuntimeStandIn(context: Context) : ReactApplicationContext(context) {
    /** Each event JS received, as (name, data). */
    val events = mutableListOf<Pair<String, Any?>>()

    /** Each promise result JS received, as ("resolve", value) or ("reject", code). */
    val settled = mutableListOf<Pair<String, Any?>>()

    /** JS modules are called by name; RCTDeviceEventEmitter's emit(name, data) is the one used. */
    override fun <T : JavaScriptModule> getJSModule(jsInterface: Class<T>): T =
        standIn(jsInterface) { _, args -> events += args[0] as String to args[1] }

    /** The promise that the bridge hands to a native method for one call from JS. */
    fun promise(): Promise = standIn(Promise::class.java) { method, args -> settled += method.name to args[0] }

    private fun <T> standIn(type: Class<T>, record: (Method, Array<Any?>) -> Unit): T =
        type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, args -> record(method, args); null })
}
