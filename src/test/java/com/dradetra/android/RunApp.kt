/*
 * The test method starts a local server and points two system properties at its URL before
 * building and resuming MainActivity. It then waits for a known home-feed text, prints every text
 * node and renders the window's decor view to a PNG. The finally block tears down the activity,
 * drains the main looper and stops the server in that order, whether or not the wait succeeded.
 */
package com.dradetra.android

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.dradetra.stub.StubApiServer
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app (not part of the test run; see README "Run the app"): the stand-in server, then
 * MainActivity under Robolectric against it; prints the first screen's texts and saves app-start.png
 * in the build directory.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@OptIn(ExperimentalTestApi::class)
class RunApp {
    /**
     * An empty compose rule launches no activity of its own, so its finders search whatever
     * Compose content the Robolectric-built activity below sets.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun run() {
        val server = StubApiServer()
        val url = server.start()
        // Both properties are set before buildActivity, so the values are already in place when
        // the activity is created.
        System.setProperty("dradetra.apiBaseUrl", url)
        System.setProperty("dradetra.publicBaseUrl", url)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup()
        try {
            // Waits at most 15 000 ms; if the text never appears the call throws, and the finally
            // block still runs.
            compose.waitUntilAtLeastOneExists(hasText("大乐透后区冷热复盘"), 15_000)
            // The unmerged tree keeps each text node separate instead of folding it into its
            // parents. The flatMap is needed because the Text property holds a list of strings per
            // node.
            compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true)
                .fetchSemanticsNodes().flatMap { it.config[SemanticsProperties.Text] }.forEach { println(it) }
            val view = activity.get().window.decorView
            // The size is read after setup has laid the view out; a width or height of zero would
            // make createBitmap throw.
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            // Beside test-classes, in the build directory (target/ by default).
            val file = File(System.getProperty("surefire.test.class.path").substringBefore(File.pathSeparatorChar)).resolveSibling("app-start.png")
            // PNG is lossless, so the quality argument of 100 has no effect here.
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screenshot: $file")
        } finally {
            activity.pause().stop().destroy()
            // The main looper is paused under Robolectric, so idle() runs the work that the
            // teardown queued before the server goes away.
            shadowOf(Looper.getMainLooper()).idle()
            server.stop()
        }
    }
}
