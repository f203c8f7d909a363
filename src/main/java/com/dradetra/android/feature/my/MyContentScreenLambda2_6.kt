/*
 * Holds a callback that takes a SchemeCardDto, ignores it, and does nothing.
 */
package com.dradetra.android.feature.my

import com.dradetra.shared.dto.SchemeCardDto

internal val myContentScreenLambda2_6: (SchemeCardDto) -> Unit = { _ -> }
