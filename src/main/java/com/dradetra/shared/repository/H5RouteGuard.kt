/*
 * Gates URLs on the current runtime config's h5Routes map; a missing config or an empty map denies
 * everything.
 */
package com.dradetra.shared.repository

class H5RouteGuard(private val configRepository: RuntimeConfigRepository) {

    fun isAllowed(url: String): Boolean {
        val h5Routes = configRepository.config.value?.h5Routes ?: return false
        if (h5Routes.isEmpty()) {
            return false
        }
        return h5Routes.any { (route, enabled) ->
            enabled && url.startsWith(route)
        }
    }

    fun getH5Url(key: String, baseUrl: String): String? {
        val h5Routes = configRepository.config.value?.h5Routes ?: return null
        // Only a key mapped to true yields a URL: base "site/" with key "/help" gives "site/help".
        return if (h5Routes[key] == true) "${baseUrl.trimEnd('/')}$key" else null
    }
}
