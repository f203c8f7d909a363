package com.dradetra.android.feature.my

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.dradetra.android.app.AppSessionUiModel
import com.dradetra.shared.dto.LoginUserSession

internal class ProfileSummaryItem(
    private val profile: LoginUserSession,
    private val session: AppSessionUiModel,
    private val isEditingProfile: MutableState<Boolean>,
    private val avatarUrl: MutableState<String>,
    private val nickname: MutableState<String>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope) {
        // Reading both states here subscribes this item, so a changed avatar or nickname
        // recomposes the summary.
        val avatarUrlText = avatarUrl.value
        val nicknameText = nickname.value
        // The edit handler is remembered per state object, so recompositions reuse one instance
        // instead of allocating anew.
        ProfileSummarySection(
            profile = profile,
            session = session,
            avatarUrl = avatarUrlText,
            nickname = nicknameText,
            onEditProfile = remember(isEditingProfile) { SetEditingProfileTrue(isEditingProfile) },
        )
    }
}
