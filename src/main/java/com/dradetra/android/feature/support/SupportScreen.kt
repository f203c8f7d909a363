/*
 * Shows a support conversation in which the screen keeps its own pending image attachments, polls
 * an open ticket, and passes the draft, category, send and new-ticket actions up through
 * callbacks. Picked images go from the system content picker through readSupportAttachment, which
 * checks type and size and Base64-encodes them, into a state list. The composer shows that list,
 * and onSend turns it into DTOs. A closed ticket replaces the composer with a button that starts a
 * new ticket.
 */
package com.dradetra.android.feature.support

import android.content.Context
import android.net.Uri
import android.util.Base64
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.dradetra.android.app.SupportConversationUiState
import com.dradetra.android.ui.components.HlmTopBar
import com.dradetra.android.ui.theme.DradeTraColors
import com.dradetra.android.ui.theme.DradeTraTheme
import com.dradetra.shared.dto.SupportAttachmentInputDto
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import java.io.InputStream
import java.util.UUID

@Composable
fun SupportScreen(
  contentPadding: PaddingValues,
  state: SupportConversationUiState,
  onBack: () -> Unit,
  onRefresh: () -> Unit,
  onDraftChange: (String) -> Unit,
  onCategorySelected: (String) -> Unit,
  onSend: (List<SupportAttachmentInputDto>) -> Unit,
  onNewTicket: () -> Unit,
) {
  val context = LocalContext.current
  val lifecycleOwner = LocalLifecycleOwner.current
  // Held with remember, so the list survives recomposition but not a configuration change.
  val pendingAttachments = remember { mutableStateListOf<PendingSupportAttachment>() }
  var attachmentError by remember { mutableStateOf<String?>(null) }
  // Allows at most three pending images in total. For example, with 2 pending and 3 picked,
  // remaining is 1: the count error is set and only the first URI is read.
  val picker = rememberLauncherForActivityResult(ActivityResultContracts.GetMultipleContents()) { uris ->
    val remaining = (3 - pendingAttachments.size).coerceAtLeast(0)
    attachmentError = if (uris.size > remaining) "最多选择 3 张图片" else null
    uris.take(remaining).forEach { uri ->
      val attachment = readSupportAttachment(context, uri)
      // A rejected image sets the format error, which overwrites the count error, while the other
      // images are still added.
      if (attachment == null) attachmentError = "仅支持 JPG/PNG/WebP，每张不超过 5MB" else pendingAttachments.add(attachment)
    }
  }
  // Null when there is no ticket or it is closed, which stops polling. Because the effect below is
  // keyed on this id, switching tickets restarts the loop.
  val activeTicketId = state.ticket?.takeIf { it.status != "closed" }?.id
  // Lets the long-running loop call the newest onRefresh without restarting the effect.
  val latestRefresh = rememberUpdatedState(onRefresh)
  LaunchedEffect(lifecycleOwner, activeTicketId) {
    if (activeTicketId == null) return@LaunchedEffect
    // Poll the open ticket every 15 seconds while the screen is at least started.
    lifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
      while (isActive) {
        // The delay comes before the refresh, so the first poll runs 15 seconds after starting,
        // and again after each return to STARTED.
        delay(15_000)
        latestRefresh.value()
      }
    }
  }
  // Set by a send until it ends, so erasing the draft alone keeps the pending images.
  var sendStarted by remember { mutableStateOf(false) }
  // Pending images and the picker error are dropped when a send ends with nothing sending, the
  // draft blank and no send error.
  LaunchedEffect(state.sending, state.draft, state.sendError) {
    // sendStarted is not an effect key, so setting it in onSend does not rerun this effect. Only a
    // later change in sending, draft or sendError does.
    if (sendStarted && !state.sending && state.draft.isBlank() && state.sendError == null) {
      pendingAttachments.clear()
      attachmentError = null
    }
    // Cleared once sending is false, so a later draft erase without a new send does not drop the
    // images.
    if (!state.sending) sendStarted = false
  }
  // Window insets are zeroed here because the bottom bar applies navigation-bar and IME padding
  // itself.
  Scaffold(
    modifier = Modifier.padding(contentPadding),
    topBar = { HlmTopBar(title = "客服反馈", onBack = onBack, containerColor = DradeTraColors.surfaceCard) },
    bottomBar = {
      val ticket = state.ticket
      if (ticket?.status == "closed") {
        Button(
          onClick = onNewTicket,
          modifier = Modifier
            .padding(horizontal = 16.dp, vertical = 10.dp)
            .navigationBarsPadding(),
        ) { Text("该会话已关闭") }
      } else {
        // The local attachment error takes precedence over the send error. Sending is enabled once
        // a category is chosen or a ticket exists.
        SupportComposer(
          draft = state.draft,
          sending = state.sending,
          sendError = attachmentError ?: state.sendError,
          enabled = state.selectedCategory != null || state.ticket != null,
          attachments = pendingAttachments,
          onDraftChange = onDraftChange,
          onAddAttachment = { picker.launch("image/*") },
          onRemoveAttachment = {
            pendingAttachments.removeAll { item -> item.id == it }
            attachmentError = null
          },
          onSend = { sendStarted = true; onSend(pendingAttachments.map { SupportAttachmentInputDto(it.fileName, it.mimeType, it.dataBase64) }) },
          modifier = Modifier
            .navigationBarsPadding()
            .imePadding(),
        )
      }
    },
    containerColor = DradeTraColors.surface,
    contentWindowInsets = WindowInsets(0, 0, 0, 0),
  ) { paddingValues ->
    SupportConversationContent(
      state = state,
      onRefresh = onRefresh,
      onCategorySelected = onCategorySelected,
      modifier = Modifier.padding(paddingValues),
    )
  }
}

/**
 * Renders the screen with an empty, non-loading state and no-op callbacks.
 */
@Preview(showBackground = true, widthDp = 375)
@Composable
private fun SupportScreenPreview() {
  DradeTraTheme {
    SupportScreen(
      contentPadding = PaddingValues(0.dp),
      state = SupportConversationUiState(loading = false),
      onBack = {},
      onRefresh = {},
      onDraftChange = {},
      onCategorySelected = {},
      onSend = {},
      onNewTicket = {},
    )
  }
}

/**
 * id is a random UUID used to remove one entry. dataBase64 holds the whole encoded file.
 */
internal data class PendingSupportAttachment(
  val id: String,
  val uri: Uri,
  val fileName: String,
  val mimeType: String,
  val dataBase64: String,
)

private fun readSupportAttachment(context: Context, uri: Uri): PendingSupportAttachment? {
  val resolver = context.contentResolver
  /**
   * An unknown type, or any type other than JPEG, PNG or WebP, rejects the image.
   */
  val mimeType = resolver.getType(uri)?.takeIf { it in setOf("image/jpeg", "image/png", "image/webp") } ?: return null
  /**
   * The limit is 5 × 1024 × 1024 bytes. Null here means the stream could not be opened or the file
   * was empty or too large.
   */
  val bytes = resolver.openInputStream(uri)?.use { readBoundedSupportAttachment(it, 5_242_880) } ?: return null
  if (bytes.isEmpty()) return null
  /**
   * image/jpeg falls through to the else branch and gets .jpg.
   */
  val extension = when (mimeType) {
    "image/png" -> ".png"
    "image/webp" -> ".webp"
    else -> ".jpg"
  }
  /**
   * Every attachment is named screenshot plus its extension. NO_WRAP keeps the Base64 text on one
   * line.
   */
  return PendingSupportAttachment(
    id = UUID.randomUUID().toString(),
    uri = uri,
    fileName = "screenshot$extension",
    mimeType = mimeType,
    dataBase64 = Base64.encodeToString(bytes, Base64.NO_WRAP),
  )
}

// Reads up to one byte past the limit so that oversized input can be detected; returns null when empty or too large.
private fun readBoundedSupportAttachment(input: InputStream, maxBytes: Int): ByteArray? {
  val buffer = ByteArray(maxBytes + 1)
  var total = 0
  while (total < buffer.size) {
    // A read may return fewer bytes than asked, so the loop repeats until end of stream or the
    // buffer is full.
    val read = input.read(buffer, total, buffer.size - total)
    if (read < 0) break
    total += read
  }
  // With a limit of 5,242,880, a larger file fills all 5,242,881 slots and is rejected. A file of
  // exactly 5,242,880 bytes reaches end of stream and is kept.
  if (total == 0 || total > maxBytes) return null
  // Trims the buffer to the bytes actually read.
  return buffer.copyOf(total)
}
