/*
 * Enumerates twenty-three icon kinds; declaration order fixes each ordinal, so inserting or
 * reordering entries shifts later ordinals.
 */
package com.dradetra.android.ui.icons

enum class DradetraLineIconKind {
    Back,
    Close,
    ChevronDown,
    ChevronUp,
    ChevronRight,
    Filter,
    Search,
    Copy,
    Share,
    Save,
    Settings,
    Bell,
    Hint,
    Success,
    Error,
    Empty,
    Reload,
    Lock,
    Unlock,
    Star,
    Check,
    Plus,
    Minus,
}
