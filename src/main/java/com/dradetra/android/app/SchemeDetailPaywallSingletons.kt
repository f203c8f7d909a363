/*
 * Holds fixed composable content as lambdas in a singleton object, so each is built once and the
 * same instance is passed on every composition. The lambdas form two matching sets of text labels
 * and a styled title, plus three empty slots.
 */
package com.dradetra.android.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import com.dradetra.android.ui.theme.DradeTraColors

internal object SchemeDetailPaywallSingletons {

    /**
     * Renders nothing; lambda_2 and lambda_7 are likewise empty.
     */
    internal val lambda_1: @Composable LazyItemScope.() -> Unit = {}

    internal val lambda_2: @Composable () -> Unit = {}

    internal val lambda_3: @Composable RowScope.() -> Unit = {
        Text("\u53d6\u6d88")
    }

    /**
     * Title text in DradeTraColors.NeutralStrong at ExtraBold weight, repeated exactly by
     * lambda_9.
     */
    internal val lambda_4: @Composable () -> Unit = {
        Text(
            "\u590d\u5236\u5185\u5bb9",
            color = DradeTraColors.NeutralStrong,
            fontWeight = FontWeight.ExtraBold
        )
    }

    internal val lambda_5: @Composable RowScope.() -> Unit = {
        Text("\u590d\u5236\u65b9\u6848\u5185\u5bb9")
    }

    internal val lambda_6: @Composable RowScope.() -> Unit = {
        Text("\u590d\u5236\u5bf9\u5e94\u53f7\u7801")
    }

    internal val lambda_7: @Composable () -> Unit = {}

    /**
     * lambda_8 to lambda_11 copy lambda_3 to lambda_6 one for one, so a change to a label's text
     * or style must be made in both sets to keep them alike.
     */
    internal val lambda_8: @Composable RowScope.() -> Unit = {
        Text("\u53d6\u6d88")
    }

    internal val lambda_9: @Composable () -> Unit = {
        Text(
            "\u590d\u5236\u5185\u5bb9",
            color = DradeTraColors.NeutralStrong,
            fontWeight = FontWeight.ExtraBold
        )
    }

    internal val lambda_10: @Composable RowScope.() -> Unit = {
        Text("\u590d\u5236\u65b9\u6848\u5185\u5bb9")
    }

    internal val lambda_11: @Composable RowScope.() -> Unit = {
        Text("\u590d\u5236\u5bf9\u5e94\u53f7\u7801")
    }
}
