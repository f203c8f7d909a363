package com.dradetra.android.app

import androidx.compose.runtime.MutableState
import com.dradetra.android.ui.home.HomeScreenRouteHint
import com.dradetra.android.ui.home.extractSchemeIdFromNoticeLink

/** The root route each tab shows; the chooser tab Publish has the native editor as its root. */
internal val ShellTab.rootRoute: ShellRoute
    get() = when (this) {
        ShellTab.Home -> ShellRoute.Home
        ShellTab.Scheme -> ShellRoute.Scheme
        ShellTab.Publish -> ShellRoute.Publish
        ShellTab.Draw -> ShellRoute.Draw
        ShellTab.My -> ShellRoute.My
    }

/** The tab whose root this route is, or null for pushed pages. */
internal fun shellTabOf(route: ShellRoute): ShellTab? = ShellTab.entries.firstOrNull { it.rootRoute == route }

/**
 * Puts route on top of the back stack. While a password change is forced nothing moves, so the
 * user stays on the change form.
 */
internal fun pushRoute(
    forcePasswordChange: Boolean,
    selectedTab: MutableState<ShellTab>,
    backStack: MutableState<List<ShellRoute>>,
    route: ShellRoute,
) {
    if (forcePasswordChange) return
    shellTabOf(route)?.let { selectedTab.value = it }
    backStack.value = backStack.value + route
}

/** Drops the top route; the last root stays. The tab follows the root that comes back on top. */
internal fun popRoute(backStack: MutableState<List<ShellRoute>>, selectedTab: MutableState<ShellTab>) {
    if (backStack.value.size <= 1) return
    backStack.value = backStack.value.dropLast(1)
    shellTabOf(backStack.value.last())?.let { selectedTab.value = it }
}

/**
 * Opens the sign-in page. target, when given, is where a successful sign-in leads; without one
 * the route already recorded stays.
 */
internal fun openLoginScreen(
    forcePasswordChange: Boolean,
    postLoginRoute: MutableState<ShellRoute?>,
    selectedTab: MutableState<ShellTab>,
    backStack: MutableState<List<ShellRoute>>,
    target: ShellRoute? = postLoginRoute.value,
) {
    if (forcePasswordChange) return
    postLoginRoute.value = target
    pushRoute(forcePasswordChange, selectedTab, backStack, ShellRoute.Login)
}

internal fun openPublishEditor(
    forcePasswordChange: Boolean,
    selectedTab: MutableState<ShellTab>,
    backStack: MutableState<List<ShellRoute>>,
) = pushRoute(forcePasswordChange, selectedTab, backStack, ShellRoute.Publish)

/**
 * A signed-out action sends the user to the My root, where sign-in starts; the page it came from
 * is kept as the post-login route.
 */
internal fun goToMyForLogin(
    appViewModel: AppViewModel,
    postLoginRoute: MutableState<ShellRoute?>,
    selectedTab: MutableState<ShellTab>,
    backStack: MutableState<List<ShellRoute>>,
) {
    postLoginRoute.value = backStack.value.lastOrNull()
    appViewModel.resetAuthenticationFlow()
    selectedTab.value = ShellTab.My
    backStack.value = listOf(ShellRoute.My)
}

/** Opens a scheme's detail page and loads it; the scheme already shown is not stacked again. */
internal fun openSchemeDetail(
    currentRoute: ShellRoute?,
    appViewModel: AppViewModel,
    forcePasswordChange: Boolean,
    selectedTab: MutableState<ShellTab>,
    backStack: MutableState<List<ShellRoute>>,
    schemeId: String,
) {
    if (forcePasswordChange || currentRoute == ShellRoute.SchemeDetail(schemeId)) return
    pushRoute(forcePasswordChange, selectedTab, backStack, ShellRoute.SchemeDetail(schemeId))
    appViewModel.loadSchemeDetail(schemeId)
}

/** Feed cards carry schemes and notices; a "notice-" id opens the news page, which loads itself. */
internal fun openSchemeOrNotice(
    forcePasswordChange: Boolean,
    selectedTab: MutableState<ShellTab>,
    backStack: MutableState<List<ShellRoute>>,
    currentRoute: ShellRoute?,
    appViewModel: AppViewModel,
    schemeId: String,
) {
    // Cards pass their detail path: /schemes/{id} opens that scheme, /news/{id} that notice.
    val id = extractSchemeIdFromNoticeLink(schemeId)
        ?: schemeId.substringAfter("/news/", "").takeIf { it.isNotBlank() }?.let { "notice-$it" } ?: schemeId
    if (id.startsWith("notice-")) {
        pushRoute(forcePasswordChange, selectedTab, backStack, ShellRoute.NewsDetail(id))
    } else {
        openSchemeDetail(currentRoute, appViewModel, forcePasswordChange, selectedTab, backStack, id)
    }
}

/**
 * A tap on the tab bar. "+" opens the publish chooser; every other tab starts again from its root,
 * with the home hint and draw category back at their defaults and the feeds revalidated.
 */
internal fun selectShellTab(
    tab: ShellTab,
    forcePasswordChange: Boolean,
    appViewModel: AppViewModel,
    selectedTab: MutableState<ShellTab>,
    backStack: MutableState<List<ShellRoute>>,
    showPublishChooser: MutableState<Boolean>,
    homeRouteHint: MutableState<HomeScreenRouteHint>,
    drawRouteCategory: MutableState<String?>,
) {
    if (forcePasswordChange) return
    if (tab == ShellTab.Publish) {
        showPublishChooser.value = true
        return
    }
    selectedTab.value = tab
    backStack.value = listOf(tab.rootRoute)
    when (tab) {
        ShellTab.Home, ShellTab.Scheme -> {
            homeRouteHint.value = HomeScreenRouteHint(version = homeRouteHint.value.version + 1)
            appViewModel.revalidateHomeState(schemeOnly = tab == ShellTab.Scheme)
        }
        ShellTab.Draw -> drawRouteCategory.value = HomeScreenRouteHint().drawCategory
        ShellTab.My -> LoadMyAndLedgerAction(appViewModel)()
        ShellTab.Publish -> Unit
    }
}

/** Starts the load a page needs when it is opened without its action (deep link, post-login). */
internal fun loadRoute(appViewModel: AppViewModel, route: ShellRoute) {
    when (route) {
        is ShellRoute.ExpertDetail -> appViewModel.loadExpert(route.expertId)
        ShellRoute.My -> LoadMyAndLedgerAction(appViewModel)()
        ShellRoute.Settings -> appViewModel.loadMy()
        ShellRoute.Messages -> appViewModel.loadMessages(forceRefresh = true)
        ShellRoute.MyFollows -> appViewModel.loadMyFollows(forceRefresh = false)
        ShellRoute.MyContent -> appViewModel.loadMyContent()
        ShellRoute.Purchased -> appViewModel.loadPurchased(forceRefresh = true)
        ShellRoute.Support -> appViewModel.loadSupport()
        ShellRoute.Revenue -> appViewModel.loadRevenue(forceRefresh = false)
        ShellRoute.TeamWeb -> appViewModel.loadTeam()
        else -> Unit
    }
}
