/*
 * Shares a fixed invite title and body as plain text through sharePlainText, using the /share
 * route and the captured context.
 */
package com.dradetra.android.app

import android.content.Context

internal class ShareInviteAction(
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        sharePlainText(
            context = context,
            title = "邀请加入红了么",
            body = "通过邀请链接注册后即可绑定团队关系。",
            route = "/share",
        )
    }
}
