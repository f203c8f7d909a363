/*
 * Renders the home screen as a vertical lazy list whose sections come from the runtime config's
 * home layout. The screen collects the repository's config, reads its module list, and adds one
 * list item for each recognised module type, in layout order. The other composables each draw a
 * full-width box of a fixed height.
 */
package com.dradetra.ui.home

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dradetra.shared.dto.HomeModule
import com.dradetra.shared.repository.RuntimeConfigRepository

@Composable
fun ServerDrivenHome(repository: RuntimeConfigRepository) {
    // Collection starts at null, so compositions before the first emission see no config; each
    // later emission recomposes and rebuilds the list.
    val config = repository.config.collectAsState(null).value
    // With no config yet, the layout falls back to an empty list, so the column renders blank
    // instead of failing.
    val layout: List<HomeModule> = config?.homeLayout ?: emptyList()

    LazyColumn(modifier = Modifier.fillMaxSize()) {
        // Duplicate entries each add their own item, so a type listed twice appears twice.
        for (module in layout) {
            // The module's type selects the section to render; an unrecognised type matches no
            // branch and is silently skipped.
            when (module.type) {
                "notice_carousel" -> item(content = ServerDrivenHomeSections.lambda_1)
                "banner" -> item(content = ServerDrivenHomeSections.lambda_2)
                "expert_feed" -> item(content = ServerDrivenHomeSections.lambda_3)
                "match_zone" -> item(content = ServerDrivenHomeSections.lambda_4)
                "lottery_latest" -> item(content = ServerDrivenHomeSections.lambda_5)
            }
        }
    }
}

@Composable
internal fun HomeBanner() {
    Box(modifier = Modifier.fillMaxWidth().height(160.dp)) {}
}

@Composable
internal fun ExpertFeed() {
    Box(modifier = Modifier.fillMaxWidth().height(400.dp)) {}
}

@Composable
internal fun MatchZone() {
    Box(modifier = Modifier.fillMaxWidth().height(280.dp)) {}
}

@Composable
internal fun LotteryLatest() {
    Box(modifier = Modifier.fillMaxWidth().height(200.dp)) {}
}
