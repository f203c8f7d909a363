package com.dradetra.android.bridge

import android.net.Uri
import java.util.Locale

fun normalizeOrigin(url: String): String? {
    val parsed = runCatching { Uri.parse(url) }.getOrNull() ?: return null
    val scheme = parsed.scheme?.lowercase(Locale.ROOT) ?: return null
    val host = parsed.host?.lowercase(Locale.ROOT) ?: return null
    if (scheme != "https" && scheme != "http") return null
    val port = if (parsed.port >= 0) parsed.port else if (scheme == "https") 443 else 80
    return "$scheme://$host:$port"
}
