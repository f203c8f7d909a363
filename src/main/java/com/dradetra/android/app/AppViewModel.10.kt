package com.dradetra.android.app

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dradetra.shared.api.ApiError
import com.dradetra.shared.dto.CreateSupportTicketInputDto
import com.dradetra.shared.dto.SendSupportMessageInputDto
import com.dradetra.shared.dto.SupportAttachmentInputDto
import java.util.UUID
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class AppViewModel : ViewModel() {
    private var pendingSupportBody: String? = null
    private var pendingSupportClientMessageId: String? = null
    private var supportLoadJob: Job? = null

    private val sessionState: StateFlow<AppSessionUiModel> = AppRuntime.sessionState

    private val _myState = MutableStateFlow<LoadState<MyPageUiModel>>(LoadState.Idle)
    private val _messagesState = MutableStateFlow<LoadState<MessagesPageUiModel>>(LoadState.Idle)
    private val _supportState = MutableStateFlow(SupportConversationUiState())
    private val _redBeanLedgerState = MutableStateFlow<LoadState<AssetLedgerUiModel.RedBean>>(LoadState.Idle)

    fun loadMessages(forceRefresh: Boolean = false) {
        val userId = AppRuntime.userId?.takeIf { it.isNotBlank() } ?: run {
            _messagesState.value = LoadState.Error("请先登录后查看消息")
            return
        }
        // This is captured before Loading is set. A failed refresh then keeps showing the previous
        // content instead of an error, and Loading appears only when there is nothing to show.
        val hasContent = _messagesState.value as? LoadState.Success
        if (!forceRefresh && _messagesState.value is LoadState.Success) {
            return
        }
        if (hasContent == null) {
            _messagesState.value = LoadState.Loading
        }
        viewModelScope.launch {
            val result = api.getMeMessages(userId)
            if (handleUnauthorized(result.exceptionOrNull())) return@launch
            _messagesState.value = result.fold(
                onSuccess = { list -> LoadState.Success(MessagesPageUiModel(list)) },
                onFailure = { error -> hasContent ?: LoadState.Error(error.toUiMessage()) },
            )
        }
    }

    fun loadSupport(forceRefresh: Boolean = false) {
        if (!sessionState.value.isAuthenticated) {
            _supportState.value = _supportState.value.copy(
                loading = false,
                refreshing = false,
                loadErrorMessage = "请先登录后联系客服",
            )
            return
        }
        val current = _supportState.value
        // While a new ticket is being composed, loading would overwrite the blank form with the
        // latest ticket, so it is skipped.
        if (current.isCreatingNewTicket) return
        if (!forceRefresh && (current.ticket != null || current.loading)) {
            return
        }
        // Cancelling the earlier load stops its late response from overwriting this one.
        supportLoadJob?.cancel()
        // Loading and refreshing never both hold. Refreshing means content stays visible during
        // the reload.
        _supportState.value = current.copy(
            loading = current.ticket == null && current.messages.isEmpty(),
            refreshing = current.ticket != null || current.messages.isNotEmpty(),
            loadErrorMessage = null,
        )
        supportLoadJob = viewModelScope.launch {
            val ticketsResult = api.getSupportTickets(limit = 20)
            if (handleUnauthorized(ticketsResult.exceptionOrNull())) return@launch
            ticketsResult.fold(
                onSuccess = { page ->
                    val latestTicket = page.items.firstOrNull()
                    if (latestTicket == null) {
                        _supportState.value = _supportState.value.copy(
                            ticket = null,
                            loading = false,
                            refreshing = false,
                            messages = emptyList(),
                            events = emptyList(),
                            loadErrorMessage = null,
                        )
                        return@fold
                    }
                    val detailResult = api.getSupportTicket(latestTicket.id)
                    if (handleUnauthorized(detailResult.exceptionOrNull())) return@fold
                    detailResult.fold(
                        onSuccess = { detail ->
                            _supportState.value = _supportState.value.copy(
                                loading = false,
                                refreshing = false,
                                isCreatingNewTicket = false,
                                ticket = detail.ticket,
                                messages = detail.messages,
                                events = detail.events,
                                selectedCategory = detail.ticket.category,
                                loadErrorMessage = null,
                            )
                        },
                        onFailure = { error ->
                            _supportState.value = _supportState.value.copy(
                                loading = false,
                                refreshing = false,
                                ticket = latestTicket,
                                loadErrorMessage = error.toUiMessage(),
                            )
                        },
                    )
                },
                onFailure = { error ->
                    _supportState.value = _supportState.value.copy(
                        loading = false,
                        refreshing = false,
                        loadErrorMessage = error.toUiMessage(),
                    )
                },
            )
        }
    }

    fun updateSupportDraft(value: String) {
        // Input longer than 2,000 characters is silently cut to that length.
        val normalized = value.take(2_000)
        // This compares the untrimmed draft with the trimmed body stored at send time. Any edit,
        // including leading or trailing whitespace, drops the pending id so changed text is never
        // sent under an old id.
        if (normalized != pendingSupportBody) {
            pendingSupportBody = null
            pendingSupportClientMessageId = null
        }
        _supportState.value = _supportState.value.copy(
            draft = normalized,
            errorMessage = null,
        )
    }

    fun selectSupportCategory(category: String) {
        // A ticket's category is fixed while it is open. It can change only with no ticket or a
        // closed one.
        if (_supportState.value.ticket != null && _supportState.value.ticket?.status != "closed") return
        _supportState.value = _supportState.value.copy(selectedCategory = category, errorMessage = null)
    }

    fun beginNewSupportTicket() {
        pendingSupportBody = null
        pendingSupportClientMessageId = null
        _supportState.value = SupportConversationUiState(isCreatingNewTicket = true)
    }

    fun sendSupportMessage(attachments: List<SupportAttachmentInputDto> = emptyList()) {
        val current = _supportState.value
        if (current.sending) return
        if (!sessionState.value.isAuthenticated) {
            _supportState.value = current.copy(errorMessage = "请先登录后联系客服")
            return
        }
        val body = current.draft.trim()
        if (body.isBlank()) {
            _supportState.value = current.copy(errorMessage = "请先描述你遇到的问题")
            return
        }
        // Sending on a closed ticket opens a new one, which requires a category.
        val creatingTicket = current.ticket == null || current.ticket?.status == "closed"
        val category = current.selectedCategory
        if (creatingTicket && category.isNullOrBlank()) {
            _supportState.value = current.copy(errorMessage = "请先选择问题分类")
            return
        }
        // Reuse the client message id while the same body is retried so the server can deduplicate it
        val clientMessageId = if (pendingSupportBody == body) {
            pendingSupportClientMessageId
        } else {
            null
        } ?: UUID.randomUUID().toString().also {
            pendingSupportBody = body
            pendingSupportClientMessageId = it
        }
        _supportState.value = current.copy(
            sending = true,
            errorMessage = null,
        )
        viewModelScope.launch {
            val result = if (creatingTicket) {
                api.createSupportTicket(
                    CreateSupportTicketInputDto(
                        category = category.orEmpty(),
                        body = body,
                        clientMessageId = clientMessageId,
                        attachments = attachments,
                    ),
                )
            } else {
                api.sendSupportMessage(
                    ticketId = current.ticket?.id.orEmpty(),
                    input = SendSupportMessageInputDto(
                        body = body,
                        clientMessageId = clientMessageId,
                        attachments = attachments,
                    ),
                )
            }
            result.fold(
                onSuccess = { detail ->
                    pendingSupportBody = null
                    pendingSupportClientMessageId = null
                    _supportState.value = _supportState.value.copy(
                        sending = false,
                        isCreatingNewTicket = false,
                        ticket = detail.ticket,
                        messages = detail.messages,
                        events = detail.events,
                        selectedCategory = detail.ticket.category,
                        draft = "",
                        errorMessage = null,
                    )
                },
                onFailure = { error ->
                    if (error !is ApiError || !error.isAmbiguousMutation()) {
                        pendingSupportBody = null
                        pendingSupportClientMessageId = null
                    }
                    _supportState.value = _supportState.value.copy(
                        sending = false,
                        errorMessage = error.toUiMessage(),
                    )
                },
            )
        }
    }

    fun loadRedBeanLedger(forceRefresh: Boolean = false) {
        val userId = AppRuntime.userId?.takeIf { it.isNotBlank() } ?: run {
            _redBeanLedgerState.value = LoadState.Error("请先登录后查看明细")
            return
        }
        val hasContent = _redBeanLedgerState.value as? LoadState.Success
        if (!forceRefresh && _redBeanLedgerState.value is LoadState.Success) {
            return
        }
        if (hasContent == null) {
            _redBeanLedgerState.value = LoadState.Loading
        }
        viewModelScope.launch {
            val result = api.getRedBeanLedger(userId = userId)
            if (handleUnauthorized(result.exceptionOrNull())) return@launch
            // The balance comes from the already loaded My page, read when the ledger response
            // arrives. It is 0 if that page is not loaded, and a negative balance such as -5 is
            // shown as 0.
            val overviewBalance = (_myState.value as? LoadState.Success)?.value?.overview?.profile?.redBeanBalance ?: 0
            val balance = overviewBalance.coerceAtLeast(0)
            _redBeanLedgerState.value = result.fold(
                onSuccess = { list ->
                    LoadState.Success(AssetLedgerUiModel.RedBean(balance = balance, entries = list))
                },
                onFailure = { error -> hasContent ?: LoadState.Error(error.toUiMessage()) },
            )
        }
    }

}
