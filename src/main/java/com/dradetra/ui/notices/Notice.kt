package com.dradetra.ui.notices

// ── 数据 ─────────────────────────────────────────────────────────────────

data class Notice(
    val id: Long, val type: String, val priority: Int,
    val label: String, val title: String, val body: String,
    val link: String, val coverImageUrl: String?, val aiEnhanced: Boolean,
)
