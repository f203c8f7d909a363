package com.dradetra.android.feature.my;

import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * Each lambda is created once when this class is initialised and then kept in a static field, so
 * every use hands Compose the same instance.
 */
public final class ComposableSingletons$RevenueScreenKt {
    public static final ComposableSingletons$RevenueScreenKt INSTANCE = new ComposableSingletons$RevenueScreenKt();
    public static Function3<LazyItemScope, Composer, Integer, Unit> lambda_1 = (Function3) ComposableLambdaKt.composableLambdaInstance(-458422052,
            false, ComposableSingletons$RevenueScreenKt$1.INSTANCE);
    public static Function3<LazyItemScope, Composer, Integer, Unit> lambda_2 = (Function3) ComposableLambdaKt.composableLambdaInstance(-2085067621,
            false, ComposableSingletons$RevenueScreenKt$2.INSTANCE);
    /**
     * The group key here matches the key given to traceEventStart in emptyRevenueItem. Change both
     * together.
     */
    public static Function3<LazyItemScope, Composer, Integer, Unit> lambda_3 = (Function3) ComposableLambdaKt.composableLambdaInstance(1710134463,
            false, (Function3<LazyItemScope, Composer, Integer, Unit>) ComposableSingletons$RevenueScreenKt::emptyRevenueItem);

    /**
     * The $app_release suffix comes from Kotlin's internal name mangling, so Java callers outside
     * the module cannot reach these accessors by their plain names.
     */
    public final Function3<LazyItemScope, Composer, Integer, Unit> getLambda_1$app_release() {
        return lambda_1;
    }

    public final Function3<LazyItemScope, Composer, Integer, Unit> getLambda_2$app_release() {
        return lambda_2;
    }

    public final Function3<LazyItemScope, Composer, Integer, Unit> getLambda_3$app_release() {
        return lambda_3;
    }

    // List item shown when there are no revenue records yet.
    private static Unit emptyRevenueItem(LazyItemScope $this$item, Composer composer, int changed) {
        // Skip recomposition when nothing relevant changed.
        if ((changed & 0x51) == 16 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            // Tracing start and end sit behind the same check, so a section opened here is closed
            // before the method returns.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1710134463, changed, -1,
                        "com.dradetra.android.feature.my.ComposableSingletons$RevenueScreenKt.lambda-3.<anonymous> (RevenueScreen.kt:143)");
            }
            RevenueScreenKt.RevenueStateCard("\u6682\u65e0\u6536\u76ca\u660e\u7ec6",
                    "\u4ea7\u751f\u521b\u4f5c\u6536\u5165\u6216\u5206\u4eab\u5206\u4f63\u540e\uff0c\u4f1a\u5728\u8fd9\u91cc\u751f\u6210\u8bb0\u5f55\u3002",
                    null, null, composer, 54, 12);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
