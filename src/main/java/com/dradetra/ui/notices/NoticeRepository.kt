/*
 * Fetches notices on the IO dispatcher and copies each API item field by field into a Notice,
 * wrapping the list in a Result.
 */
package com.dradetra.ui.notices

import com.dradetra.android.app.AppRuntime
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class NoticeRepository {
  suspend fun getNotices(type: String? = null, limit: Int = 10): Result<List<Notice>> =
    withContext(Dispatchers.IO) {
      try {
        // A failed API result yields an empty list rather than a failure
        val notices = AppRuntime.apiClient.getNotices(type = type, limit = limit).getOrNull()
          ?.data
          .orEmpty()
          .map {
            Notice(
              id = it.id,
              type = it.type,
              priority = it.priority,
              label = it.label,
              title = it.title,
              body = it.body,
              link = it.link,
              coverImageUrl = it.coverImageUrl,
              aiEnhanced = it.aiEnhanced
            )
          }
          .take(limit.coerceAtLeast(1))
        // The list was capped with limit.coerceAtLeast(1), so a limit of 0 or below still keeps up
        // to one notice.
        Result.success(notices)
      } catch (e: Exception) {
        // Any exception thrown while calling or mapping becomes a failure instead of propagating.
        Result.failure(e)
      }
    }
}
