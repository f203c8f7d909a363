/*
 * Each test starts a fresh StubApiServer and a Robolectric activity and fetches the bootstrap over
 * the real HTTP transport. Most tests hand that bootstrap to UpdateGate.check. The checksum test
 * instead passes its updateUrl and apkSha256 to APKDownloader. Server hooks such as publishRelease
 * run before the fetch, so the fetched config already carries the new release. dialogAfterCheck
 * turns the asynchronous gate into a plain return value: the dialog that appeared, or null after a
 * timeout.
 */
package com.dradetra.config

import android.app.Activity
import android.app.AlertDialog
import android.os.Looper
import androidx.activity.ComponentActivity
import com.dradetra.shared.api.AndroidHttpUrlConnectionTransport
import com.dradetra.shared.api.SimpleDradetraApiClient
import com.dradetra.shared.dto.AppBootstrapResponse
import com.dradetra.stub.StubApiServer
import com.dradetra.update.APKDownloader
import java.io.File
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog

/** UpdateGate and APKDownloader against the bootstrap of the stand-in server (stubs/server); the app is version 2607119. */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35])
class UpdateGateTest {
    private val server = StubApiServer()
    private lateinit var baseUrl: String
    private lateinit var controller: ActivityController<Activity>
    /**
     * Read through the controller on every access, so it is always the activity built in the
     * current setUp.
     */
    private val activity: Activity get() = controller.get()

    @Before
    fun setUp() {
        baseUrl = server.start()
        controller = Robolectric.buildActivity(Activity::class.java).setup()
    }

    @After
    fun tearDown() {
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle()
        server.stop()
    }

    /**
     * getOrThrow turns a failed fetch into an exception, so a broken server fails the test at the
     * fetch rather than at a later assertion.
     */
    private fun bootstrap(): AppBootstrapResponse = runBlocking {
        SimpleDradetraApiClient(baseUrl, AndroidHttpUrlConnectionTransport()).getBootstrap("android", 2607119).getOrThrow()
    }

    // The gate saves the config to its DataStore before it decides, so the main looper is idled until a dialog shows.
    private fun dialogAfterCheck(config: AppBootstrapResponse, on: Activity = activity, beforeIdle: () -> Unit = {}): AlertDialog? {
        UpdateGate(on, ConfigCache(on), baseUrl).check(config)
        // Runs after check returns but before any idling, which lets a test destroy the activity
        // while the gate's work is still queued.
        beforeIdle()
        // Polls in 20 ms steps for at most three seconds of wall-clock time, so a test that
        // expects no dialog always waits the full three seconds before getting null.
        val deadline = System.currentTimeMillis() + 3_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            ShadowAlertDialog.getLatestAlertDialog()?.let { return it }
            Thread.sleep(20)
        }
        return null
    }

    private fun download(url: String, sha256: String): File? {
        val result = CompletableFuture<File?>()
        // The callback completes the future with the file or null. get waits at most ten seconds
        // and throws a TimeoutException if the callback never runs.
        APKDownloader(activity).download(url, sha256) { result.complete(it) }
        return result.get(10, TimeUnit.SECONDS)
    }

    @Test
    fun `no dialog when the version is current`() {
        // Without publishRelease the server's latest version is the app's own, so no dialog is
        // expected.
        assertNull(dialogAfterCheck(bootstrap()))
    }

    @Test
    fun `an optional update shows a cancelable dialog`() {
        // Without force only the latest version rises; minVersionCode stays where it was, so
        // forceUpdate stays false and the dialog may be cancelled.
        server.publishRelease(2607120)
        val dialog = dialogAfterCheck(bootstrap())!!
        assertTrue(dialog.isShowing)
        assertTrue(shadowOf(dialog).isCancelable)
    }

    @Test
    fun `a forced update shows a dialog that cannot be cancelled`() {
        // With force, minVersionCode becomes 2607120, and 2607119 < 2607120 makes the bootstrap
        // report forceUpdate.
        server.publishRelease(2607120, force = true)
        val dialog = dialogAfterCheck(bootstrap())!!
        assertTrue(dialog.isShowing)
        assertFalse(shadowOf(dialog).isCancelable)
    }

    @Test
    fun `no dialog once the activity is destroyed`() {
        server.publishRelease(2607120)
        val closing = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        // A separate activity is built and then destroyed inside dialogAfterCheck, after check
        // runs and before any idling, while the activity from setUp is left for tearDown.
        assertNull(dialogAfterCheck(bootstrap(), closing.get()) { closing.pause().stop().destroy() })
    }

    @Test
    fun `a download whose SHA-256 does not match is refused`() {
        server.publishRelease(2607120)
        val config = bootstrap()
        // updateUrl is a path, so it is joined to baseUrl; StubApiServer serves an APK only at the
        // path named after the current release.
        val url = baseUrl + config.updateUrl
        // The same URL is fetched twice: first with a fixed string of 64 zeros, which must give
        // null, then with the bootstrap's own checksum, which must give a non-empty file.
        assertNull(download(url, "0".repeat(64)))
        val file = download(url, config.apkSha256!!)
        assertNotNull(file)
        assertTrue(file!!.length() > 0)
    }
}
