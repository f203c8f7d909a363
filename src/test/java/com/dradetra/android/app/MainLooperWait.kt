package com.dradetra.android.app

import android.os.Looper
import java.time.Duration
import org.robolectric.Shadows.shadowOf

/** Runs the main looper (its clock included, for delays) until the condition holds, for at most 15 s. */
internal fun await(until: () -> Boolean) {
    val end = System.currentTimeMillis() + 15_000
    while (!until()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(10)
    }
}
