/*
 * Builds one light Material 3 color scheme from the shared colour tokens and one typography with
 * its own sizes, then passes both to MaterialTheme in DradeTraTheme. Both are private top-level
 * values built once, so every call to DradeTraTheme shares the same instances. Content inside
 * reads them through MaterialTheme.colorScheme and MaterialTheme.typography.
 */
package com.dradetra.android.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Only a light scheme is defined, and roles not named here keep the lightColorScheme defaults.
 * surfaceCard is the on-colour for both primary and secondary.
 */
private val DradeTraColorScheme = lightColorScheme(
    primary = DradeTraColors.brand,
    onPrimary = DradeTraColors.surfaceCard,
    primaryContainer = DradeTraColors.surfaceBrandSoft,
    secondary = DradeTraColors.mint,
    onSecondary = DradeTraColors.surfaceCard,
    secondaryContainer = DradeTraColors.surfaceWarningSoft,
    background = DradeTraColors.surface,
    onBackground = DradeTraColors.neutralStrong,
    surface = DradeTraColors.surfaceCard,
    onSurface = DradeTraColors.neutralStrong,
    error = DradeTraColors.danger,
    outline = DradeTraColors.borderMuted
)

/**
 * Unlisted styles keep Material defaults; sizes here are set directly, not taken from
 * DradeTraTypography.
 */
private val DradeTraMaterialTypography = Typography(
    headlineLarge = TextStyle(fontSize = 34.sp, fontWeight = FontWeight.ExtraBold, lineHeight = 40.sp),
    headlineMedium = TextStyle(fontSize = 22.sp, fontWeight = FontWeight.Bold, lineHeight = 28.sp),
    titleLarge = TextStyle(fontSize = 19.sp, fontWeight = FontWeight.ExtraBold, lineHeight = 24.sp),
    bodyLarge = TextStyle(fontSize = 15.sp, fontWeight = FontWeight.Normal, lineHeight = 22.sp),
    bodyMedium = TextStyle(fontSize = 13.sp, fontWeight = FontWeight.Normal, lineHeight = 18.sp),
    labelMedium = TextStyle(fontSize = 12.sp, fontWeight = FontWeight.SemiBold, lineHeight = 16.sp)
)

/**
 * Wrap screen content in this so Material components pick up these colours and text styles. It
 * takes no dark-mode flag.
 */
@Composable
fun DradeTraTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = DradeTraColorScheme,
        typography = DradeTraMaterialTypography,
        content = content
    )
}
