/*
 * Lists the shell tabs in declaration order, each with a title and a nav label; only Publish uses
 * "+" as its label.
 */
package com.dradetra.android.app

enum class ShellTab(
    val title: String,
    val navLabel: String,
) {
    Home(title = "首页", navLabel = "首页"),
    Scheme(title = "方案", navLabel = "方案"),
    Publish(title = "发布", navLabel = "+"),
    Draw(title = "开奖", navLabel = "开奖"),
    My(title = "我的", navLabel = "我的"),
}
