package com.dradetra.android.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Semantic color tokens.
 */
object DradeTraColors {
    /**
     * Color(Long) reads 0xAARRGGBB, so the leading FF makes each of these fully opaque.
     */
    val Brand = Color(0xFFFF2442)
    val BrandStrong = Color(0xFFFF5A55)
    val BrandDeep = Color(0xFFCC1D35)
    /**
     * Same value as Brand; BorderHit reuses this RGB at alpha 0x33, about 20%.
     */
    val Hit = Color(0xFFFF2442)
    val ResultRed = Color(0xFFE3302D)
    val Mint = Color(0xFFF5A623)
    val Success = Color(0xFF16724E)
    val Warning = Color(0xFF8A4A0A)
    val WarningOrange = Color(0xFFFF9F0A)
    val Danger = Color(0xFFC93636)
    val Info = Color(0xFF2F6F9F)
    val Neutral = Color(0xFF666666)
    val NeutralStrong = Color(0xFF111111)
    val SystemInk = Color(0xFF1C1C1E)

    val NeutralSoft = Color(0xFF999999)
    val Surface = Color(0xFFF7F8FA)
    val SurfaceGrouped = Color(0xFFF2F2F7)

    val SurfaceElevated = Color(0xFFF7F8FA)
    val SurfaceCard = Color(0xFFFFFFFF)

    val SurfaceBrandSoft = Color(0xFFFFF0F2)
    val SurfaceMintSoft = Color(0xFFFFF2D8)
    val SurfaceHitSoft = Color(0xFFFEF2F4)
    val SurfaceSuccessSoft = Color(0xFFE7F7EF)
    val SurfaceWarningSoft = Color(0xFFFFF2D8)
    val SurfaceInfoSoft = Color(0xFFEFF6FF)

    val Glass = Color(0xF7FFFFFF)
    /**
     * Leading byte is alpha: 0x0C is about 5% black, 0x14 about 8%.
     */
    val BorderSubtle = Color(0x0C000000)
    val BorderMuted = Color(0x14000000)
    val BorderHit = Color(0x33FF2442)

    val ShadowSoft = Color(0x10000000)
    val ShadowMedium = Color(0x1A000000)
}
