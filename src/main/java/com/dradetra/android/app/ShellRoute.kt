/*
 * Names every screen the shell can show as one closed set of routes, so code that branches on a
 * route with when can cover all cases without an else branch. Screens that need no input are
 * singleton objects; detail, edit, ledger and quick-entry screens are data classes that carry the
 * id, kind or title they need.
 */
package com.dradetra.android.app

import com.dradetra.android.feature.my.AssetLedgerKind

internal sealed interface ShellRoute {
    data object Home : ShellRoute
    data object Scheme : ShellRoute
    data object Publish : ShellRoute
    data object Draw : ShellRoute
    data object My : ShellRoute
    data object Login : ShellRoute
    /**
     * Data-class routes compare by value, so two ExpertDetail routes with the same expertId are
     * equal.
     */
    data class ExpertDetail(val expertId: String) : ShellRoute
    data class SportsMatchDetail(val matchId: String) : ShellRoute
    data class NewsDetail(val newsId: String) : ShellRoute
    data class SchemeDetail(val schemeId: String) : ShellRoute
    data object Search : ShellRoute
    data object Purchased : ShellRoute
    data object Messages : ShellRoute
    data object Revenue : ShellRoute
    data class AssetLedger(val kind: AssetLedgerKind) : ShellRoute
    data object MyFollows : ShellRoute
    data object MyContent : ShellRoute
    data object Settings : ShellRoute
    data object Support : ShellRoute
    data object PublishPost : ShellRoute
    data object TeamWeb : ShellRoute
    data object WithdrawalsWeb : ShellRoute
    data object AlipayRecharge : ShellRoute
    data object PublishSchemeWeb : ShellRoute
    data object PublishPostWeb : ShellRoute
    data class EditPostWeb(val itemId: String) : ShellRoute
    data class EditSchemeWeb(val itemId: String) : ShellRoute
    data class QuickEntry(val title: String) : ShellRoute
}
