/*
 * Keeps composable lambdas as fields of one object: an item body that draws nothing, and a sample
 * render of MyContentScreen. The sample builds an AppSessionUiModel and two SchemeCardDto values.
 * One card is a "post" that passes 0 where the other, a "scheme", passes 6800 and "selling". Both
 * cards share the session's user id and name. They go through MyContentUiModel into
 * LoadState.Success, so the screen draws its loaded list. It uses a default MyContentActionUiState
 * and ten empty callbacks, so no tap has any effect.
 */
package com.dradetra.android.feature.my

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.dradetra.android.app.AppSessionUiModel
import com.dradetra.android.app.LoadState
import com.dradetra.android.app.MyContentActionUiState
import com.dradetra.android.app.MyContentUiModel
import com.dradetra.shared.dto.SchemeCardDto

/**
 * Every member is a val with a lambda initializer, so each lambda is built once when the object is
 * first used and the same instance is returned on every read.
 */
internal object ComposableSingletonsMyContentScreenKt {
    /**
     * Item content that renders nothing for any index; the Int parameter is never read.
     */
    internal val lambda_1: @Composable LazyItemScope.(Int) -> Unit = { }

    // Preview of the content screen with one post and one scheme card.
    internal val lambda_2: @Composable () -> Unit = {
        val session = AppSessionUiModel("u1", "token", "13900000000", "\u963f\u6770")
        val cards = listOf(
            SchemeCardDto(
                "post-1", null, null, "post", "fc3d",
                "\u5206\u6790", "2026159", "\u798f\u5f693D\u7b2c159\u671f\u80c6\u7801\u8d70\u52bf\u590d\u76d8",
                "\u4ece\u8fd1\u671f\u8d70\u52bf\u91cc\u6311\u51fa\u4e24\u4e2a\u9ad8\u9891\u89c2\u5bdf\u70b9\u3002",
                "\u8d70\u52bf\u590d\u76d8", null, 0,
                null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null, null, null, null,
                0, false, null, emptyList(),
                "u1", "\u963f\u6770", null, null, null, null, "published",
                null, null, null, null, null, null, 0, 128,
            ),
            SchemeCardDto(
                "scheme-1", null, null, "scheme", "pl3", "\u5b9a\u4f4d", "2026159",
                "2026159\u671f \u6392\u52173-\u5b9a\u4f4d\u80c6 \u3010200\u6ce8\u3011",
                "\u5173\u6ce8\u76f4\u9009\u5b9a\u4f4d\u7ec4\u5408\u3002", "\u65b9\u6848\u9884\u89c8", null, 6800,
                null, null, null, null, null, null, null, "selling",
                null, null, null, null, null, null, null, null, null,
                12, 36, null, null, null, null,
                0, false, null, emptyList(),
                "u1", "\u963f\u6770", null, null, null, null, "published",
            ),
        )
        MyContentScreen(
            PaddingValues(),
            session,
            LoadState.Success(MyContentUiModel(cards)),
            MyContentActionUiState(),
            {}, {}, {}, {}, {},
            {}, {}, {}, {},
            {},
        )
    }
}
