package com.dradetra.android.ui.components

import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dradetra.android.ui.theme.DradeTraColors
import com.dradetra.android.ui.theme.DradeTraTouch

/** Text button in the brand colour unless the caller passes its own colours. */
@Composable
fun HlmButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    colors: ButtonColors = ButtonDefaults.buttonColors(
        containerColor = DradeTraColors.brand,
        contentColor = DradeTraColors.surfaceCard,
    ),
) {
    Button(
        onClick = onClick,
        modifier = modifier.heightIn(min = DradeTraTouch.MinTarget.dp),
        enabled = enabled,
        shape = RoundedCornerShape(10.dp),
        colors = colors,
    ) {
        Text(text = text, fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
    }
}
