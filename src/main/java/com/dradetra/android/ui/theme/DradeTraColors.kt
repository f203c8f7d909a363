package com.dradetra.android.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Semantic color tokens.
 */
object DradeTraColors {
    /**
     * Color(Long) reads 0xAARRGGBB, so the leading FF makes each of these fully opaque.
     */
    val brand = Color(0xFFFF2442)
    val brandStrong = Color(0xFFFF5A55)
    val brandDeep = Color(0xFFCC1D35)
    /**
     * Same value as brand; borderHit reuses this RGB at alpha 0x33, about 20%.
     */
    val hit = Color(0xFFFF2442)
    val resultRed = Color(0xFFE3302D)
    val mint = Color(0xFFF5A623)
    val success = Color(0xFF16724E)
    val warning = Color(0xFF8A4A0A)
    val warningOrange = Color(0xFFFF9F0A)
    val danger = Color(0xFFC93636)
    val Info = Color(0xFF2F6F9F)
    val neutral = Color(0xFF666666)
    val neutralStrong = Color(0xFF111111)
    val systemInk = Color(0xFF1C1C1E)

    val neutralSoft = Color(0xFF999999)
    val surface = Color(0xFFF7F8FA)
    val surfaceGrouped = Color(0xFFF2F2F7)

    val surfaceElevated = Color(0xFFF7F8FA)
    val surfaceCard = Color(0xFFFFFFFF)

    val surfaceBrandSoft = Color(0xFFFFF0F2)
    val surfaceMintSoft = Color(0xFFFFF2D8)
    val surfaceHitSoft = Color(0xFFFEF2F4)
    val surfaceSuccessSoft = Color(0xFFE7F7EF)
    val surfaceWarningSoft = Color(0xFFFFF2D8)
    val surfaceInfoSoft = Color(0xFFEFF6FF)

    val glass = Color(0xF7FFFFFF)
    /**
     * Leading byte is alpha: 0x0C is about 5% black, 0x14 about 8%.
     */
    val borderSubtle = Color(0x0C000000)
    val borderMuted = Color(0x14000000)
    val borderHit = Color(0x33FF2442)

    val shadowSoft = Color(0x10000000)
    val shadowMedium = Color(0x1A000000)

    val background = surfaceGrouped
    val surfaceWarm = surfaceWarningSoft

    /**
     * PascalCase names still read by screens outside ui/ (feature/my, app, ui/home); each one is
     * the camelCase token above, not a second colour. The JVM getter of Brand would clash with
     * brand's, hence the JvmName.
     */
    val Brand @JvmName("brandPascalAlias") get() = brand
    val Hit @JvmName("hitPascalAlias") get() = hit
    val Success @JvmName("successPascalAlias") get() = success
    val Warning @JvmName("warningPascalAlias") get() = warning
    val Neutral @JvmName("neutralPascalAlias") get() = neutral
    val NeutralStrong @JvmName("neutralStrongPascalAlias") get() = neutralStrong
    val NeutralSoft @JvmName("neutralSoftPascalAlias") get() = neutralSoft
    val Surface @JvmName("surfacePascalAlias") get() = surface
    val SurfaceElevated @JvmName("surfaceElevatedPascalAlias") get() = surfaceElevated
    val SurfaceCard @JvmName("surfaceCardPascalAlias") get() = surfaceCard
    val BorderSubtle @JvmName("borderSubtlePascalAlias") get() = borderSubtle
}

/** Read by the draw results list; the brand red. */
val PrimaryRed get() = DradeTraColors.brand
