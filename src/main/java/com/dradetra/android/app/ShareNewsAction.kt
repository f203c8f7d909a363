/*
 * Shares the current news item as plain text, taking the title at call time and the news id from
 * the captured route.
 */
package com.dradetra.android.app

import android.content.Context

internal class ShareNewsAction(
    private val currentRoute: ShellRoute,
    private val context: Context,
) : (String) -> Unit {
    override fun invoke(title: String) {
        val route = currentRoute as ShellRoute.NewsDetail
        sharePlainText(
            context = context,
            title = title,
            body = "红了么资讯，阅读后可回到列表继续浏览。",
            route = "/news/${route.newsId.removePrefix("notice-")}",
        )
    }
}
