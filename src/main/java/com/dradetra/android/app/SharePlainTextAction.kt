package com.dradetra.android.app

import android.content.Context
import android.content.Intent

internal class SharePlainTextAction(
    private val context: Context
) : (String, String?) -> Unit {
    override fun invoke(title: String, text: String?) {
        // Callers supply the title and optional text, and the middle argument is fixed.
        sharePlainText(context, title, "红了么内容服务详情", text)
    }
}

/**
 * Opens the system share sheet with the title, the body and, when a route is given, the public
 * link to it.
 */
internal fun sharePlainText(context: Context, title: String, body: String, route: String?) {
    val link = route?.let { AppRuntime.publicBaseUrl.trimEnd('/') + it }
    val text = listOfNotNull(title, body, link).joinToString("\n")
    val intent = Intent(Intent.ACTION_SEND).setType("text/plain")
        .putExtra(Intent.EXTRA_SUBJECT, title)
        .putExtra(Intent.EXTRA_TEXT, text)
    context.startActivity(Intent.createChooser(intent, title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}
