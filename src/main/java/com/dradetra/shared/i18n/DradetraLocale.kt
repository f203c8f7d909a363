package com.dradetra.shared.i18n

/**
 * Every constant needs its own branch in DradetraI18n.t.
 */
enum class DradetraLocale(val tag: String) {
    ZhCn("zh-CN"),
}
