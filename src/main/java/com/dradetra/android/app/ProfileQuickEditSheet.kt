/*
 * Renders a bottom-sheet editor for one profile field at a time, chosen by the
 * ProfileQuickEditSheet value. The caller passes in every draft, the busy flag and the message.
 * Each keystroke, pick, save or dismiss goes back out through a callback, so this composable keeps
 * no state of its own. A change becomes visible only once the caller passes it back as a new
 * draft. While busy, every text field and button is disabled.
 */
package com.dradetra.android.app

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.dradetra.android.ui.components.HlmBottomSheet
import com.dradetra.android.ui.components.HlmButton
import com.dradetra.android.ui.theme.DradeTraColors

/**
 * Internal, so the shell's state and the sheet below share it.
 */
internal enum class ProfileQuickEditSheet {
    Nickname,
    Bio,
    Avatar,
}

/**
 * One bottom sheet per field: each kind edits only its own draft and saves through its own action.
 */
@Composable
internal fun ProfileQuickEditSheetContent(
    sheet: ProfileQuickEditSheet,
    nicknameDraft: String,
    bioDraft: String,
    avatarDraftUri: Uri?,
    busy: Boolean,
    message: String?,
    displayName: String,
    onNicknameChange: (String) -> Unit,
    onBioChange: (String) -> Unit,
    onDismiss: () -> Unit,
    onPickAvatar: () -> Unit,
    onSaveProfile: () -> Unit,
    onSaveBio: () -> Unit,
    onSaveAvatar: () -> Unit,
) {
    // Dismissing only calls onDismiss; nothing in this sheet saves a draft on close.
    HlmBottomSheet(onDismiss = onDismiss) {
        Column(
            Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 8.dp).navigationBarsPadding(),
            verticalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // Each sheet kind has its own branch, so a new enum entry needs a branch here before
            // it shows anything.
            when (sheet) {
                ProfileQuickEditSheet.Nickname -> {
                    Text("修改昵称", color = DradeTraColors.neutralStrong, fontSize = 17.sp, fontWeight = FontWeight.Bold)
                    // The field is controlled: it shows nicknameDraft and reports each edit to
                    // onNicknameChange, so typing appears only once the caller updates the draft.
                    OutlinedTextField(nicknameDraft, onNicknameChange, Modifier.fillMaxWidth(), enabled = !busy, singleLine = true)
                    ProfileNicknameCounter(nicknameDraft)
                    // While busy the label switches to the saving text and the button is disabled,
                    // so a second tap cannot start another save.
                    HlmButton(text = if (busy) "保存中" else "保存", onClick = onSaveProfile, modifier = Modifier.fillMaxWidth(), enabled = !busy)
                }
                ProfileQuickEditSheet.Bio -> {
                    Text("修改简介", color = DradeTraColors.neutralStrong, fontSize = 17.sp, fontWeight = FontWeight.Bold)
                    // maxLines = 4 caps the field's height, not the text's length; longer text
                    // scrolls inside it.
                    OutlinedTextField(bioDraft, onBioChange, Modifier.fillMaxWidth(), enabled = !busy, maxLines = 4)
                    ProfileBioCounter(bioDraft)
                    // The bio saves through onSaveBio, separately from the nickname's
                    // onSaveProfile.
                    HlmButton(text = if (busy) "保存中" else "保存", onClick = onSaveBio, modifier = Modifier.fillMaxWidth(), enabled = !busy)
                }
                ProfileQuickEditSheet.Avatar -> {
                    Text("更换头像", color = DradeTraColors.neutralStrong, fontSize = 17.sp, fontWeight = FontWeight.Bold)
                    // The picked image previews before saving; with none picked, the name's first
                    // character stands in.
                    Box(
                        Modifier.size(88.dp).clip(CircleShape).background(DradeTraColors.surfaceBrandSoft).align(Alignment.CenterHorizontally),
                        contentAlignment = Alignment.Center,
                    ) {
                        if (avatarDraftUri == null) {
                            // take(1) takes one UTF-16 char, so a name starting with an emoji or
                            // other surrogate pair shows only half of that character.
                            Text(displayName.take(1), color = DradeTraColors.brand, fontSize = 30.sp, fontWeight = FontWeight.Bold)
                        } else {
                            // Crop scales the image to fill the 88dp circle and trims the overflow
                            // instead of leaving empty bands.
                            AsyncImage(model = avatarDraftUri, contentDescription = "头像", modifier = Modifier.size(88.dp), contentScale = ContentScale.Crop)
                        }
                    }
                    // This only asks for a pick; the chosen Uri must come back as avatarDraftUri
                    // before it previews and saving is enabled.
                    HlmButton(text = "选择图片", onClick = onPickAvatar, modifier = Modifier.fillMaxWidth(), enabled = !busy)
                    // Saving needs both conditions: with busy = false but avatarDraftUri = null
                    // the button stays disabled.
                    HlmButton(text = if (busy) "保存中" else "保存", onClick = onSaveAvatar, modifier = Modifier.fillMaxWidth(), enabled = !busy && avatarDraftUri != null)
                }
            }
            // A null message shows nothing; a non-null one appears below whichever sheet is open.
            message?.let { Text(it, color = DradeTraColors.neutral, fontSize = 13.sp) }
        }
    }
}
