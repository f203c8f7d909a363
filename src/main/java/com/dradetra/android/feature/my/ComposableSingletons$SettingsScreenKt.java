package com.dradetra.android.feature.my;

import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.unit.Dp;

import com.dradetra.android.app.AccountSecurityUiState;
import com.dradetra.android.app.AppSessionUiModel;
import com.dradetra.android.app.LoadState;
import com.dradetra.android.app.MyPageUiModel;
import com.dradetra.android.app.ProfileEditUiState;
import com.dradetra.shared.dto.LoginUserSession;
import com.dradetra.shared.dto.MeOverviewDto;
import com.dradetra.shared.dto.MobileDashboardStatsDto;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;

/**
 * The only lambda here renders a full settings screen from literal sample data. Nothing in it
 * reads live state.
 */
public final class ComposableSingletons$SettingsScreenKt {
    public static final ComposableSingletons$SettingsScreenKt INSTANCE = new ComposableSingletons$SettingsScreenKt();
    public static Function2<Composer, Integer, Unit> lambda_1 = (Function2) ComposableLambdaKt.composableLambdaInstance(-1576032282,
            false, (Function2<Composer, Integer, Unit>) ComposableSingletons$SettingsScreenKt::settingsScreenSample);

    public final Function2<Composer, Integer, Unit> getLambda_1$app_release() {
        return lambda_1;
    }

    // Settings screen filled with sample session data and no-op callbacks.
    private static Unit settingsScreenSample(Composer composer, int changed) {
        // Skip recomposition when nothing relevant changed.
        if ((changed & 0xb) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            // The key matches the one given to composableLambdaInstance for lambda_1. Keep them in
            // step.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1576032282, changed, -1,
                        "com.dradetra.android.feature.my.ComposableSingletons$SettingsScreenKt.lambda-1.<anonymous> (SettingsScreen.kt:732)");
            }
            // The padding is zero, so the screen fills whatever space it is given with no extra
            // inset.
            SettingsScreenKt.SettingsScreen(PaddingKt.PaddingValues_0680j_4(Dp.constructor_impl(0)),
                    new AppSessionUiModel("user-001", "token", "13800000000", "\u6f14\u793a\u7528\u6237", null, "58231",
                    "demo@example.com", null, null, "", "\u6570\u5b57\u5f69\u89c2\u5bdf\u8005",
                    "\u957f\u671f\u8bb0\u5f55\u516c\u5f00\u5f00\u5956\u6570\u636e\u3002", null, null, null, null, null,
                    null, false, false, 1044880, null),
                    (LoadState) new LoadState.Success<>(new MyPageUiModel(new MeOverviewDto(new LoginUserSession("user-001",
                    "13800000000", "\u6f14\u793a\u7528\u6237", "user", "58231", "demo@example.com", null, null, null, null, null,
                    null, "\u6570\u5b57\u5f69\u89c2\u5bdf\u8005",
                    "\u957f\u671f\u8bb0\u5f55\u516c\u5f00\u5f00\u5956\u6570\u636e\u3002", null, null, null, 118720,
                    null), null, new MobileDashboardStatsDto(0, 0, 0, 0, 0, 0, 0), 2, null), CollectionsKt.emptyList())),
                    new ProfileEditUiState(false, null, 3, null),
                    new AccountSecurityUiState(false, false, false, false, null, 31, null),
                    (Function0<Unit>) () -> Unit.INSTANCE,
                    (Function0<Unit>) () -> Unit.INSTANCE,
                    (Function4<String, String, String, String, Unit>) (first, second, third, fourth) -> Unit.INSTANCE,
                    (Function0<Unit>) () -> Unit.INSTANCE,
                    (Function1<String, Unit>) it -> Unit.INSTANCE,
                    (Function2<String, String, Unit>) (first, second) -> Unit.INSTANCE,
                    (Function0<Unit>) () -> Unit.INSTANCE,
                    (Function0<Unit>) () -> Unit.INSTANCE, composer, 920322630, 438);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
