package com.ixrevan

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.ReadableMap
import com.sun.net.httpserver.HttpServer
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWindowManagerImpl
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.time.Duration

/** A bother as JS hands it to the native modules. */
fun bother(picture: String = "http://127.0.0.1:9/missing.png"): ReadableMap = JavaOnlyMap.of(
    "data", JavaOnlyMap.of(
        "senderFirstName", "Ann", "senderLastName", "Lee",
        "senderImage", picture, "botherMessage", "Call me back"
    )
)

/** Runs the main looper, frames included, until [done] holds or five seconds pass. */
fun idleUntil(done: () -> Boolean) {
    val end = System.currentTimeMillis() + 5000
    do {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        if (done()) return
        Thread.sleep(10)
    } while (System.currentTimeMillis() < end)
}

/** The Compose nodes that [this] view shows, merged as accessibility reads them. */
fun View.nodes(): List<SemanticsNode> = when (this) {
    is ViewRootForTest -> semanticsOwner.rootSemanticsNode.let { root -> listOf(root) + root.descendants() }
    is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).nodes() }
    else -> emptyList()
}

private fun SemanticsNode.descendants(): List<SemanticsNode> = children.flatMap { listOf(it) + it.descendants() }

fun View.texts(): List<String> =
    nodes().flatMap { node -> node.config.getOrElse(SemanticsProperties.Text) { emptyList() }.map { it.text } }

/** The node that shows [text]; for a button, the button itself. */
fun View.node(text: String): SemanticsNode =
    nodes().first { node -> node.config.getOrElse(SemanticsProperties.Text) { emptyList() }.any { it.text == text } }

/** Clicks the button labelled [label]. */
fun View.click(label: String) {
    node(label).config[SemanticsActions.OnClick].action!!.invoke()
    idleUntil { true }
}

/** The overlay windows that the window manager holds. */
fun overlayWindows(): List<View> =
    Shadow.extract<ShadowWindowManagerImpl>(RuntimeEnvironment.getApplication().getSystemService(WindowManager::class.java))
        .views.filter { (it.layoutParams as WindowManager.LayoutParams).type == WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY }

/** Serves a red PNG at /picture.png on 127.0.0.1; any other path answers 404. */
fun servePicture(): HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
    val png = ByteArrayOutputStream().also {
        Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
            .compress(Bitmap.CompressFormat.PNG, 100, it)
    }.toByteArray()
    createContext("/") { exchange ->
        val found = exchange.requestURI.path == "/picture.png"
        exchange.sendResponseHeaders(if (found) 200 else 404, if (found) png.size.toLong() else -1)
        if (found) exchange.responseBody.write(png)
        exchange.close()
    }
    start()
}

fun HttpServer.url(path: String) = "http://127.0.0.1:${address.port}$path"
