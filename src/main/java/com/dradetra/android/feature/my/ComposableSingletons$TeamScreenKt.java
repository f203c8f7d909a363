package com.dradetra.android.feature.my;

import androidx.compose.foundation.layout.RowScope;
import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * Holds two list-item states and the label of a reload button. Each is built once as a static
 * lambda.
 */
public final class ComposableSingletons$TeamScreenKt {
    public static final ComposableSingletons$TeamScreenKt INSTANCE = new ComposableSingletons$TeamScreenKt();
    /**
     * The key matches the traceEventStart key in syncingTeamItem. Change both together.
     */
    public static Function3<LazyItemScope, Composer, Integer, Unit> lambda_1 = (Function3) ComposableLambdaKt.composableLambdaInstance(-299591576,
            false, (Function3<LazyItemScope, Composer, Integer, Unit>) ComposableSingletons$TeamScreenKt::syncingTeamItem);
    public static Function3<LazyItemScope, Composer, Integer, Unit> lambda_2 = (Function3) ComposableLambdaKt.composableLambdaInstance(474499659,
            false, (Function3<LazyItemScope, Composer, Integer, Unit>) ComposableSingletons$TeamScreenKt::emptyTeamItem);
    /**
     * This lambda takes RowScope, not LazyItemScope, because it fills a TextButton's content slot.
     * It cannot be passed where a list item is expected.
     */
    public static Function3<RowScope, Composer, Integer, Unit> lambda_3 = (Function3) ComposableLambdaKt.composableLambdaInstance(-2147120616,
            false, (Function3<RowScope, Composer, Integer, Unit>) ComposableSingletons$TeamScreenKt::reloadButtonContent);

    public final Function3<LazyItemScope, Composer, Integer, Unit> getLambda_1$app_release() {
        return lambda_1;
    }

    public final Function3<LazyItemScope, Composer, Integer, Unit> getLambda_2$app_release() {
        return lambda_2;
    }

    public final Function3<RowScope, Composer, Integer, Unit> getLambda_3$app_release() {
        return lambda_3;
    }

    // List item shown while the team is being synchronized.
    private static Unit syncingTeamItem(LazyItemScope $this$item, Composer composer, int changed) {
        // Skip recomposition when nothing relevant changed.
        if ((changed & 0x51) == 16 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-299591576, changed, -1,
                        "com.dradetra.android.feature.my.ComposableSingletons$TeamScreenKt.lambda-1.<anonymous> (TeamScreen.kt:88)");
            }
            TeamScreenKt.TeamStateBlock("\u6b63\u5728\u540c\u6b65\u56e2\u961f",
                    "\u6210\u5458\u72b6\u6001\u4f1a\u81ea\u52a8\u66f4\u65b0\u3002", null, composer, 54, 4);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }

    // List item shown when the team has no members.
    private static Unit emptyTeamItem(LazyItemScope $this$item, Composer composer, int changed) {
        // This uses the same skip condition as syncingTeamItem. The content is built only from
        // constant strings, so skipping it cannot leave stale text on screen.
        if ((changed & 0x51) == 16 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(474499659, changed, -1,
                        "com.dradetra.android.feature.my.ComposableSingletons$TeamScreenKt.lambda-2.<anonymous> (TeamScreen.kt:130)");
            }
            TeamScreenKt.TeamStateBlock("\u6682\u65e0\u56e2\u961f\u6210\u5458",
                    "\u901a\u8fc7\u5206\u4eab\u9080\u8bf7\u7ed1\u5b9a\u7684\u6210\u5458\u4f1a\u663e\u793a\u5728\u8fd9\u91cc\u3002",
                    null, composer, 54, 4);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }

    // Label of the reload text button.
    private static Unit reloadButtonContent(RowScope $this$TextButton, Composer composer, int changed) {
        // Skipping is harmless here as well, because the label never changes between compositions.
        if ((changed & 0x51) == 16 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-2147120616, changed, -1,
                        "com.dradetra.android.feature.my.ComposableSingletons$TeamScreenKt.lambda-3.<anonymous> (TeamScreen.kt:260)");
            }
            // Only the label is supplied. Every other argument is a placeholder, so Text falls
            // back to its own defaults for styling and layout.
            TextKt.Text__4IGK_g("\u91cd\u65b0\u52a0\u8f7d", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0,
                    false, 0, 0, null, null, composer, 6, 0, 131070);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
