/*
 * Bottom sheet that lists the publish choices as tappable rows. The scheme row depends on the
 * user's role and sign-in state; the post row is always present. Each row is a debounced click
 * target with an icon tile and a label, and what each choice does is left to the caller's
 * callbacks.
 */
package com.dradetra.android.app

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dradetra.android.ui.components.HlmBottomSheet
import com.dradetra.android.ui.icons.DradetraLineIcon
import com.dradetra.android.ui.icons.DradetraLineIconKind
import com.dradetra.android.ui.theme.DradeTraColors
import com.dradetra.android.ui.utils.debounceClickable

/**
 * What the "+" tab opens. Signed-in users who are not creators can only post; signed-out users see
 * both choices and are sent to sign in by the caller.
 */
@Composable
internal fun PublishChooserSheet(
    isAuthenticated: Boolean,
    isCreator: Boolean,
    onDismiss: () -> Unit,
    onCreateScheme: () -> Unit,
    onCreatePost: () -> Unit,
) {
    HlmBottomSheet(onDismiss = onDismiss) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .padding(horizontal = 16.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // For example, a signed-in user who is not a creator gets only the post row.
            if (isCreator || !isAuthenticated) {
                PublishChoiceRow(PublishIconType.Scheme, "\u53d1\u5e03\u65b9\u6848", onCreateScheme)
            }
            PublishChoiceRow(PublishIconType.Post, "\u53d1\u5e03\u56fe\u6587", onCreatePost)
        }
    }
}

@Composable
private fun PublishChoiceRow(icon: PublishIconType, label: String, onClick: () -> Unit) {
    // The click modifier comes before padding, so the whole padded row is the tap target.
    // Debouncing ignores rapid repeat taps.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(DradeTraColors.surface, RoundedCornerShape(12.dp))
            .debounceClickable(onClick = onClick)
            .padding(14.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Box(
            modifier = Modifier
                .size(36.dp)
                .background(DradeTraColors.surfaceBrandSoft, RoundedCornerShape(10.dp)),
            contentAlignment = Alignment.Center,
        ) {
            // The star icon marks the scheme choice; every other choice gets the plus icon.
            DradetraLineIcon(
                if (icon == PublishIconType.Scheme) DradetraLineIconKind.Star else DradetraLineIconKind.Plus,
                DradeTraColors.brand,
                20.dp,
            )
        }
        PublishChoiceLabel(label)
    }
}
