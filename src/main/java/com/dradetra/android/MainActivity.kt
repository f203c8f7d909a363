/*
 * Single activity that hosts the Compose UI. On create it applies the theme and window settings,
 * initializes AppRuntime, installs an image loader, prewarms the first screen and checks for
 * updates, then renders DradetraAppShell inside DradeTraTheme. The data URI of the latest intent
 * is kept in a Compose state, so onNewIntent can pass a new URI to the shell that is already on
 * screen.
 */
package com.dradetra.android

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.profileinstaller.ProfileInstaller
import coil.Coil
import coil.ImageLoader
import coil.decode.SvgDecoder
import com.dradetra.android.app.AppRuntime
import com.dradetra.android.app.DradetraAppShell
import com.dradetra.android.ui.theme.DradeTraTheme

class MainActivity : ComponentActivity() {
    /**
     * Compose state, so writing a new URI from onNewIntent recomposes the shell instead of
     * recreating the activity.
     */
    private val launchUriState = mutableStateOf<String?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the theme is in place before the window's views are
        // created.
        setTheme(R.style.DradetraTheme)
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // On Android 10 and above, stops the system's force-dark mode from recoloring the
            // app's own theme.
            window.decorView.isForceDarkAllowed = false
        }
        enableEdgeToEdge()
        // Resizes the content area when the keyboard appears, so it is not drawn underneath the
        // keyboard.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        ProfileInstaller.writeProfile(applicationContext)
        AppRuntime.initialize(applicationContext)
        // Install a shared Coil ImageLoader with the SVG decoder so SVG images render.
        val imageLoader = ImageLoader.Builder(applicationContext)
            .components {
                add(SvgDecoder.Factory())
            }
            .build()
        Coil.setImageLoader(imageLoader)
        AppRuntime.prewarmFirstScreen()
        AppRuntime.checkForWebDistributedUpdate(this)
        // Null when the launching intent carries no data URI, so the shell starts without a launch
        // URI.
        launchUriState.value = intent?.dataString

        setContent {
            DradeTraTheme {
                Surface(modifier = Modifier.fillMaxSize()) {
                    DradetraAppShell(modifier = Modifier.fillMaxSize(), launchUri = launchUriState.value)
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Later calls to getIntent return this newest intent rather than the one that started the
        // activity.
        setIntent(intent)
        launchUriState.value = intent.dataString
    }
}
