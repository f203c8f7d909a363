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
    // Starts as null until the repository emits, so the first frame renders an empty list rather
    // than waiting.
    val config = repository.config.collectAsState(null).value
    // A null config or null homeLayout shows no sections.
    val layout: List<HomeModule> = config?.homeLayout ?: emptyList()

    LazyColumn(modifier = Modifier.fillMaxSize()) {
        // Sections appear in server order, and a type listed twice renders twice.
        for (module in layout) {
            // Modules are untyped maps; the "type" key selects the section to render.
            val map = module as? Map<*, *>
            val type = (map?.get("type") as? String) ?: ""
            // A module that is not a map, lacks "type", or has an unrecognised type matches no
            // branch and is silently skipped.
            when (type) {
                "notice_carousel" -> item { NoticeCarousel() }
                "banner" -> item { HomeBanner() }
                "expert_feed" -> item { ExpertFeed() }
                "match_zone" -> item { MatchZone() }
                "lottery_latest" -> item { LotteryLatest() }
            }
        }
    }
}

@Composable
private fun NoticeCarousel() {
    Box(modifier = Modifier.fillMaxWidth().height(120.dp)) {}
}

@Composable
private fun HomeBanner() {
    Box(modifier = Modifier.fillMaxWidth().height(160.dp)) {}
}

@Composable
private fun ExpertFeed() {
    Box(modifier = Modifier.fillMaxWidth().height(400.dp)) {}
}

@Composable
private fun MatchZone() {
    Box(modifier = Modifier.fillMaxWidth().height(280.dp)) {}
}

@Composable
private fun LotteryLatest() {
    Box(modifier = Modifier.fillMaxWidth().height(200.dp)) {}
}
