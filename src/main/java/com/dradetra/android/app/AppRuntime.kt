/*
 * Holds process-wide app state in one singleton: the signed-in session, published as a StateFlow
 * and mirrored into private SharedPreferences, plus the API client, cache and update service.
 * initialize must run first; until it stores the application context, session changes stay in
 * memory only and asset reads return null. The API client reads the token from the current session
 * on each request, so updateSession and clearSession change what later calls send without
 * rebuilding it. Prewarming, update checks and cache clearing run on one shared IO scope.
 */
package com.dradetra.android.app

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.provider.Settings
import com.dradetra.android.BuildConfig
import com.dradetra.config.ConfigCache
import com.dradetra.config.UpdateGate
import com.dradetra.shared.api.AndroidHttpUrlConnectionTransport
import com.dradetra.shared.api.SimpleDradetraApiClient
import com.dradetra.shared.cache.DradetraCacheFactory
import com.dradetra.shared.dto.AppBootstrapResponse
import com.dradetra.shared.usecase.GetLotteryLatestUseCase
import java.net.URLEncoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Process-wide state: the session (kept in SharedPreferences), the API client, caches and the
 * first-screen snapshot. The server is read from the system properties dradetra.apiBaseUrl and
 * dradetra.publicBaseUrl, defaulting to BuildConfig.
 */
object AppRuntime {
    /**
     * updateSession clears this whole file before writing, so it never holds keys from an earlier
     * session.
     */
    private const val SESSION_PREFS = "dradetra-app-session"
    /**
     * SupervisorJob keeps one failed background launch from cancelling the others on this scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Starts as an empty session; initialize replaces it with whatever is stored.
     */
    private val _sessionState = MutableStateFlow(AppSessionUiModel())
    val sessionState: StateFlow<AppSessionUiModel> = _sessionState.asStateFlow()

    /**
     * Stays null until initialize, and sessionPreferences and readAssetText depend on it.
     */
    var appContext: Context? = null
        private set

    /**
     * Both are read on every access, so a system property set before initialize takes effect when
     * the client is rebuilt there.
     */
    val apiBaseUrl: String get() = System.getProperty("dradetra.apiBaseUrl") ?: BuildConfig.API_BASE_URL
    val publicBaseUrl: String get() = System.getProperty("dradetra.publicBaseUrl") ?: BuildConfig.PUBLIC_BASE_URL

    val userId: String? get() = sessionState.value.userId
    val authToken: String? get() = sessionState.value.token

    // The token is read per request, so calls after login or logout carry the current one.
    var apiClient = createApiClient()
        private set
    /**
     * A getter, so each access builds a new use case around the current apiClient.
     */
    val lotteryLatestUseCase: GetLotteryLatestUseCase get() = GetLotteryLatestUseCase(apiClient, cache)
    val cache = DradetraCacheFactory.create()
    internal val sharedPreferencesSnapshotStore = CREATE_SHARED_PREFERENCES_SNAPSHOT_STORE()
    val firstScreenSnapshotRepository by lazy { CREATE_FIRST_SCREEN_SNAPSHOT_REPOSITORY() }
    val inAppUpdateService = InAppUpdateService()

    /**
     * The provider lambda reads authToken at call time rather than capturing a value.
     */
    private fun createApiClient() =
        SimpleDradetraApiClient(apiBaseUrl, AndroidHttpUrlConnectionTransport(), authTokenProvider = { authToken })

    /**
     * Rebuilds the client so it uses the base URL in effect now; if no token is stored,
     * readSession returns null and the session is empty.
     */
    fun initialize(context: Context) {
        appContext = context.applicationContext
        apiClient = createApiClient()
        _sessionState.value = sessionPreferences()?.readSession() ?: AppSessionUiModel()
    }

    /**
     * The memory state always takes the new session, but writeSession puts nothing for a
     * signed-out or non-remembered session, so the file ends up empty.
     */
    fun updateSession(session: AppSessionUiModel) {
        _sessionState.value = session
        sessionPreferences()?.edit()?.clear()?.writeSession(session)?.apply()
    }

    /**
     * Cache clearing runs asynchronously, so it may finish after this call returns.
     */
    fun clearSession() {
        _sessionState.value = AppSessionUiModel()
        sessionPreferences()?.edit()?.clear()?.apply()
        scope.launch { clearUserRuntimeCache() }
    }

    fun prewarmFirstScreen() {
        // Fully qualified so it calls the top-level function of the same name instead of recursing
        // into this member.
        scope.launch { com.dradetra.android.app.prewarmFirstScreen() }
    }

    /**
     * Any failed request becomes null via getOrNull.
     */
    suspend fun fetchBootstrapConfig(versionCode: Int, distributionChannel: String, deviceId: String): AppBootstrapResponse? =
        apiClient.getBootstrap(platform = "android", versionCode = versionCode, channel = distributionChannel, deviceId = deviceId)
            .getOrNull()

    fun checkForWebDistributedUpdate(activity: Activity) {
        // A null ANDROID_ID becomes an empty string; it is read on the calling thread before the
        // launch.
        val deviceId = Settings.Secure.getString(activity.contentResolver, Settings.Secure.ANDROID_ID).orEmpty()
        scope.launch { com.dradetra.android.app.checkForWebDistributedUpdate(activity, activity.applicationContext, deviceId) }
    }

    /**
     * A missing context, a missing asset or any read error gives null.
     */
    fun readAssetText(name: String): String? =
        runCatching { appContext?.assets?.open(name)?.bufferedReader()?.use { it.readText() } }.getOrNull()

    /** Absolute URLs pass through; a relative path is resolved against the API base URL. */
    fun apiAssetUrl(url: String): String =
        if (url.startsWith("http://") || url.startsWith("https://")) url else apiBaseUrl.trimEnd('/') + "/" + url.trimStart('/')

    private fun sessionPreferences(): SharedPreferences? = appContext?.getSharedPreferences(SESSION_PREFS, Context.MODE_PRIVATE)

    /**
     * A blank or missing token means no stored session; missing role falls back to "user" and
     * missing deviceRemembered to true.
     */
    private fun SharedPreferences.readSession(): AppSessionUiModel? {
        if (getString("token", null).isNullOrBlank()) return null
        return AppSessionUiModel(
            userId = getString("userId", null),
            token = getString("token", null),
            phone = getString("phone", null).orEmpty(),
            nickname = getString("nickname", null),
            role = getString("role", null) ?: "user",
            displayId = getString("displayId", null),
            email = getString("email", null),
            emailVerified = booleanOrNull("emailVerified"),
            phoneVerified = booleanOrNull("phoneVerified"),
            avatarUrl = getString("avatarUrl", null),
            headline = getString("headline", null),
            bio = getString("bio", null),
            creatorTier = getString("creatorTier", null),
            issuedAt = getString("issuedAt", null),
            expiresAt = getString("expiresAt", null),
            refreshAfter = getString("refreshAfter", null),
            lastValidatedAt = getString("lastValidatedAt", null),
            deviceRemembered = getBoolean("deviceRemembered", true),
            passwordResetRequired = getBoolean("passwordResetRequired", false),
        )
    }

    // A session whose device is not remembered lives only in memory.
    private fun SharedPreferences.Editor.writeSession(session: AppSessionUiModel): SharedPreferences.Editor {
        // Returns the editor unchanged, which after clear() leaves the file empty.
        if (!session.isAuthenticated || !session.deviceRemembered) return this
        return putString("userId", session.userId).putString("token", session.token).putString("phone", session.phone)
            .putString("nickname", session.nickname).putString("role", session.role).putString("displayId", session.displayId)
            .putString("email", session.email).putNullableBoolean("emailVerified", session.emailVerified)
            .putNullableBoolean("phoneVerified", session.phoneVerified).putString("avatarUrl", session.avatarUrl)
            .putString("headline", session.headline).putString("bio", session.bio).putString("creatorTier", session.creatorTier)
            .putString("issuedAt", session.issuedAt).putString("expiresAt", session.expiresAt)
            .putString("refreshAfter", session.refreshAfter).putString("lastValidatedAt", session.lastValidatedAt)
            .putBoolean("deviceRemembered", session.deviceRemembered)
            .putBoolean("passwordResetRequired", session.passwordResetRequired)
    }
}

/** Shows the web-distributed update prompt; the update gate does the work. */
class InAppUpdateService {
    fun showWebDistributedUpdate(activity: Activity, context: Context, bootstrap: AppBootstrapResponse) {
        // Builds a new gate and ConfigCache on each call, using the public base URL.
        UpdateGate(activity, ConfigCache(context), AppRuntime.publicBaseUrl).check(bootstrap)
    }
}

/**
 * The contains check tells a missing key, read as null, from a stored false.
 */
private fun SharedPreferences.booleanOrNull(key: String): Boolean? = if (contains(key)) {
    getBoolean(key, false)
} else {
    null
}

/**
 * Null removes the key, so booleanOrNull reads it back as null.
 */
private fun SharedPreferences.Editor.putNullableBoolean(key: String, value: Boolean?): SharedPreferences.Editor = if (value == null) {
    remove(key)
} else {
    putBoolean(key, value)
}

/**
 * Encodes as form data in UTF-8, so spaces become '+'.
 */
internal fun String.urlEncode(): String = URLEncoder.encode(this, Charsets.UTF_8.name())
