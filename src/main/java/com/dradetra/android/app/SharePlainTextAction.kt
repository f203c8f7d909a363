package com.dradetra.android.app

import android.content.Context

private class SharePlainTextAction(
    private val context: Context
) : (String, String?) -> Unit {
    override fun invoke(title: String, text: String?) {
        // Callers supply the title and optional text, and the middle argument is fixed.
        sharePlainText(context, title, "红了么内容服务详情", text)
    }
}
