package com.dradetra.android.app

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dradetra.shared.dto.CreateAuthorSchemeRequestDto
import com.dradetra.shared.dto.SchemeDetailDto
import com.dradetra.shared.error.DradetraError
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

// This excerpt of AppViewModel covers the loaders for revenue, team and expert pages,
// author scheme creation and expert follow toggling. Members used here but declared in
// other parts of the class:
//   fun getApi(): DradetraApiClient
//   fun loadHome(forceRefresh: Boolean)
//   fun handleUnauthorized(e: Throwable?, function: (() -> Unit)? = null): Boolean
class AppViewModel : ViewModel() {
    private val _expertState = MutableStateFlow<LoadState<ExpertPageUiModel>>(LoadState.Idle)
    private val _teamState = MutableStateFlow<LoadState<TeamPageUiModel>>(LoadState.Idle)
    private val _revenueState = MutableStateFlow<LoadState<RevenuePageUiModel>>(LoadState.Idle)
    internal val _unlockMessage = MutableStateFlow<String?>(null)

    suspend fun createAuthorScheme_gIAlu_s(request: CreateAuthorSchemeRequestDto): Result<SchemeDetailDto> {
        val result = getApi().createAuthorScheme_gIAlu_s(request)
        // An expired session is reported as a 401 ApiError rather than the raw exception.
        if (handleUnauthorized(result.exceptionOrNull())) {
            return Result.failure(
                DradetraError.ApiError(
                    code = "UNAUTHORIZED",
                    userMessage = "登录已失效，请重新登录",
                    httpStatus = 401,
                )
            )
        }
        // Success forces a home reload. A failure passes on its own exception, or an UnknownError
        // if there is none.
        return result.getOrNull()?.let {
            loadHome(forceRefresh = true)
            Result.success(it)
        } ?: Result.failure(result.exceptionOrNull() ?: DradetraError.UnknownError("暂时无法发布，请稍后再试"))
    }

    fun loadExpert(id: String) {
        _expertState.value = LoadState.Loading
        viewModelScope.launch {
            val expertResult = getApi().getExpertDetail_gIAlu_s(id)
            expertResult.exceptionOrNull()?.let {
                _expertState.value = LoadState.Error(it.toUiMessage())
                return@launch
            }
            val expert = expertResult.getOrThrow()
            // 专家详情已就绪，先展示页面，方案随后加载
            _expertState.value = LoadState.Success(
                ExpertPageUiModel(expert = expert, schemes = emptyList())
            )
            // Asks for up to 6 schemes. A failure here keeps the expert page and shows an empty
            // list with the fallback notice instead of an error.
            val schemesResult = getApi().getExpertSchemes_0E7RQCE(id, 6)
            val schemes = when {
                schemesResult.isFailure -> null
                else -> schemesResult.getOrNull()
            }?.items ?: emptyList()
            _expertState.value = LoadState.Success(
                ExpertPageUiModel(expert = expert, schemes = schemes, fallbackNotice = schemesResult.isFailure && schemes.isEmpty())
            )
        }
    }

    fun toggleFollowExpert(expertId: String) {
        val userId = AppRuntime.userId
        // Without a user id, no request is sent.
        if (userId.isNullOrBlank()) {
            _unlockMessage.value = "请先登录后再关注专家"
            return
        }
        viewModelScope.launch {
            val result = getApi().toggleFollowExpert_0E7RQCE(userId, expertId)
            if (handleUnauthorized(result.exceptionOrNull())) {
                _unlockMessage.value = "登录已失效，请重新登录"
                return@launch
            }
            result.exceptionOrNull()?.let {
                _unlockMessage.value = "关注操作失败：${it.toUiMessage()}"
                return@launch
            }
            // Reloading resets the expert page to Loading before the new follow state arrives.
            result.getOrNull()?.let { toggled ->
                _unlockMessage.value = if (toggled.followed) "已关注该专家" else "已取消关注"
                // 重新加载专家详情以刷新关注状态
                loadExpert(expertId)
            }
        }
    }

    fun loadRevenue(forceRefresh: Boolean) {
        val userId = AppRuntime.userId
        if (userId.isNullOrBlank()) {
            _revenueState.value = LoadState.Error("请先登录后查看收益")
            return
        }
        val existing = _revenueState.value as? LoadState.Success
        // Once loaded, the page is cached until a forced refresh.
        if (!forceRefresh && existing != null) return
        // On a forced refresh the current data stays visible instead of switching to Loading.
        if (existing == null) _revenueState.value = LoadState.Loading
        viewModelScope.launch {
            // Overview and ledger are fetched concurrently; both are awaited before any state
            // change.
            val overviewDeferred = async { fetchRevenueOverview(userId) }
            val ledgerDeferred = async { fetchRevenueLedger(userId) }
            val overviewResult = overviewDeferred.await()
            val ledgerResult = ledgerDeferred.await()
            // An expired session on either call aborts without writing state, so the page keeps
            // its Loading or earlier Success value.
            if (handleUnauthorized(overviewResult.exceptionOrNull()) || handleUnauthorized(ledgerResult.exceptionOrNull())) {
                return@launch
            }
            // Only an overview failure counts as an error, and on a refresh it keeps the earlier
            // Success instead of replacing it. A ledger failure shows an empty ledger with the
            // fallback notice.
            _revenueState.value = when (val error = overviewResult.exceptionOrNull()) {
                null -> LoadState.Success(
                    RevenuePageUiModel(
                        overview = overviewResult.getOrThrow(),
                        ledger = ledgerResult.getOrElse { emptyList() },
                        fallbackNotice = ledgerResult.isFailure,
                    )
                )
                else -> existing ?: LoadState.Error(error.toUiMessage())
            }
        }
    }

    fun loadTeam(forceRefresh: Boolean = false) {
        val userId = AppRuntime.userId
        if (userId.isNullOrBlank()) {
            _teamState.value = LoadState.Error("请先登录后查看团队")
            return
        }
        val existing = _teamState.value as? LoadState.Success
        if (!forceRefresh && existing != null) return
        if (existing == null) _teamState.value = LoadState.Loading
        viewModelScope.launch {
            val workbenchResult = getApi().getTeamWorkbench_BWLJW6A(userId)
            // An expired session leaves the team state untouched.
            if (handleUnauthorized(workbenchResult.exceptionOrNull())) return@launch
            // As with revenue, a failed refresh keeps the earlier Success.
            _teamState.value = when (val error = workbenchResult.exceptionOrNull()) {
                null -> LoadState.Success(TeamPageUiModel(workbenchResult.getOrThrow()))
                else -> existing ?: LoadState.Error(error.toUiMessage())
            }
        }
    }
}
