/*
 * A label mapper that returns each tab label unchanged, for tabs shown under their own names.
 */
package com.dradetra.android.ui.lottery

private object TabLabelIdentity : (String) -> String {
    override fun invoke(label: String): String = label
}
