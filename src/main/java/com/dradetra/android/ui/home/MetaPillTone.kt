/*
 * Lists the twelve tone values a meta pill can be styled with.
 */
package com.dradetra.android.ui.home

internal enum class MetaPillTone {
    Default,
    Brand,
    Accent,
    Fc3d,
    Pl3,
    Pl5,
    Ssq,
    Dlt,
    Kl8,
    Qxc,
    Qlc,
    Sports,
}
