/*
 * Resolves UiTextKey values to strings per locale, defaulting to ZhCn, and lists content
 * categories in managedByI18n and notTranslated.
 */
package com.dradetra.shared.i18n

object DradetraI18n {
    val defaultLocale: DradetraLocale = DradetraLocale.ZhCn

    fun t(key: UiTextKey, locale: DradetraLocale = defaultLocale): String =
        when (locale) {
            DradetraLocale.ZhCn -> zhCn[key] ?: error("Missing zh-CN string for $key")
        }

    val managedByI18n: Set<String> =
        setOf("navigation", "button", "empty_state", "error_state", "status", "form_label", "metadata")

    val notTranslated: Set<String> =
        setOf(
            "user_profile_text",
            "collected_article_body",
            "user_post_body",
            "scheme_body",
            "expert_opinion",
            "historical_content",
        )
}
