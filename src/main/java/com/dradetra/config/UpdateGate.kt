/*
 * Saves the bootstrap config and decides whether to prompt for an update. forceUpdate shows a
 * dialog that cannot be dismissed, a newer latestVersionCode shows a skippable one, and otherwise
 * nothing appears. The dialog is built in code as a scrolling card with a primary button that
 * disables itself and runs the download path. That path checks the URL and SHA-256, downloads
 * through APKDownloader and installs on `scope`. Every failure calls onReset and then offers
 * either a browser fallback or an install-permission hint.
 */
package com.dradetra.config

import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.dradetra.shared.dto.AppBootstrapResponse
import com.dradetra.update.APKDownloader

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 缓存启动配置后决定是否提示更新
 *
 * - forceUpdate=true   → 不可取消的更新对话框；应用内下载并校验后安装
 * - forceUpdate=false 且有新版本 → 弹出可跳过对话框
 * - 无新版本           → 静默通过
 */
class UpdateGate(
    private val activity: Activity,
    private val cache: ConfigCache,
    private val publicBaseUrl: String,
) {

    // The activity's own scope is cancelled when it is destroyed, so no dialog is shown on a dead window.
    private val scope = (activity as? LifecycleOwner)?.lifecycleScope ?: CoroutineScope(Dispatchers.Main)

    /**
     * Work runs on `scope`, so the save and the dialog stay on the main dispatcher. Every call
     * saves the config first, whether or not a prompt follows. forceUpdate is checked before any
     * version comparison. A null latestVersionCode counts as 0, so installed code 12 with no
     * latest code shows nothing.
     */
    fun check(config: AppBootstrapResponse) {
        scope.launch {
            cache.save(config)
            when {
                config.forceUpdate -> showForceUpdateDialog(config)
                (config.latestVersionCode ?: 0) > getCurrentVersionCode() -> showOptionalUpdateDialog(config)
            }
        }
    }

    private fun showForceUpdateDialog(config: AppBootstrapResponse) {
        showUpdateDialog(config, forcing = true)
    }

    private fun showOptionalUpdateDialog(config: AppBootstrapResponse) {
        showUpdateDialog(config, forcing = false)
    }

    /**
     * The dialog is created before its content so that the content's buttons can dismiss it. When
     * forcing, back presses and outside taps are blocked.
     */
    private fun showUpdateDialog(config: AppBootstrapResponse, forcing: Boolean) {
        val dlg = AlertDialog.Builder(activity).create()
        val content = buildUpdateDialogContent(config, forcing, dlg)
        dlg.setView(content)
        dlg.setCancelable(!forcing)
        dlg.setCanceledOnTouchOutside(!forcing)
        dlg.show()
        // Clearing the window background leaves the content's rounded white drawable as the
        // visible card edge.
        dlg.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    private fun buildUpdateDialogContent(
        config: AppBootstrapResponse,
        forcing: Boolean,
        dlg: AlertDialog,
    ): ScrollView {
        val root = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            background = rounded(Color.WHITE, 26)
            setPadding(dp(24), dp(28), dp(24), dp(24))
        }

        root.addView(TextView(activity).apply {
            text = if (forcing) "需要更新后继续使用" else "发现红了么新版本"
            gravity = Gravity.CENTER
            setTextColor(Color.rgb(28, 28, 28))
            textSize = 22f
            typeface = Typeface.DEFAULT_BOLD
        }, matchWrap())

        root.addView(TextView(activity).apply {
            text = formatLatestVersion(config)
            gravity = Gravity.CENTER
            setTextColor(Color.rgb(230, 0, 18))
            textSize = 18f
            typeface = Typeface.DEFAULT_BOLD
            includeFontPadding = false
        }, topMargin(dp(14)))

        // Notes are numbered from 1. The first note gets a 24dp gap below the version line and
        // later ones get 8dp.
        updateNotes(config).forEachIndexed { index, note ->
            root.addView(TextView(activity).apply {
                text = "${index + 1}. $note"
                setTextColor(Color.rgb(61, 61, 61))
                textSize = 15f
                setLineSpacing(dp(2).toFloat(), 1f)
            }, topMargin(if (index == 0) dp(24) else dp(8)))
        }

        root.addView(TextView(activity).apply {
            text = "将在应用内下载更新包，校验完成后按系统提示覆盖安装。"
            setTextColor(Color.rgb(122, 122, 122))
            textSize = 13f
            setLineSpacing(dp(2).toFloat(), 1f)
        }, topMargin(dp(18)))

        val primaryButton = Button(activity).apply {
            text = ""
            isAllCaps = false
            setTextColor(Color.WHITE)
            textSize = 17f
            typeface = Typeface.DEFAULT_BOLD
            background = rounded(Color.rgb(255, 36, 66), 999)
            minHeight = dp(52)
            // Disabling the button stops a second tap from starting a parallel download, and
            // onReset re-enables it on any failure. onDone dismisses only the optional dialog, so
            // a forced dialog stays up while the system installer runs.
            setOnClickListener {
                isEnabled = false
                text = ""
                startDownloadIfReady(
                    config = config,
                    onDone = { if (!forcing) dlg.dismiss() },
                    onReset = {
                        isEnabled = true
                        text = ""
                    },
                )
            }
        }
        root.addView(primaryButton, topMargin(dp(24)))

        if (!forcing) {
            root.addView(TextView(activity).apply {
                text = ""
                gravity = Gravity.CENTER
                setTextColor(Color.rgb(122, 122, 122))
                textSize = 15f
                setPadding(0, dp(14), 0, 0)
                setOnClickListener { dlg.dismiss() }
            }, matchWrap())
        }

        // The ScrollView keeps long notes reachable on short screens.
        return ScrollView(activity).apply {
            setPadding(dp(8), 0, dp(8), 0)
            addView(root, matchWrap())
        }
    }

    /**
     * Needs both a usable URL and a non-blank SHA-256 before downloading. If either is missing,
     * the button is reset and a try-later dialog is shown. The download result is handled inside
     * `scope.launch`, so the dialogs and button changes run on the main dispatcher.
     */
    private fun startDownloadIfReady(
        config: AppBootstrapResponse,
        onDone: () -> Unit,
        onReset: () -> Unit,
    ) {
        val resolvedUrl = resolveUpdateUrl(config.updateUrl)
        val apkSha = config.apkSha256
        if (resolvedUrl.isBlank() || apkSha.isNullOrBlank()) {
            onReset()
            AlertDialog.Builder(activity)
                .setTitle("暂时打不开更新包")
                .setMessage("安装包信息还在同步，请稍后再试")
                .setPositiveButton("", null)
                .show()
            return
        }
        val downloader = APKDownloader(activity.applicationContext)
        downloader.download(resolvedUrl, apkSha) { file ->
            scope.launch {
                // A null file is treated as a failed download, and the same resolved URL is
                // offered for the browser.
                if (file == null) {
                    onReset()
                    showDownloadFallback(resolvedUrl)
                    return@launch
                }
                // A failed install is shown as a failure, not as a missing install permission.
                val installed = runCatching {
                    APKDownloader(activity.applicationContext).install(file)
                }.getOrElse {
                    onReset()
                    showDownloadFallback(resolvedUrl)
                    return@launch
                }
                // A false result means installation was not allowed, so the user is asked to grant
                // permission and tap again.
                if (installed) {
                    onDone()
                } else {
                    onReset()
                    AlertDialog.Builder(activity)
                        .setTitle("需要允许安装更新")
                        .setMessage("请在系统设置中允许红了么安装更新包，授权后回到红了么再次点击立即更新。")
                        .setPositiveButton("", null)
                        .show()
                }
            }
        }
    }

    /**
     * Absolute http or https URLs pass through unchanged. A path starting with "/" is appended to
     * publicBaseUrl, so "/files/a.apk" becomes publicBaseUrl followed by "/files/a.apk". Anything
     * else passes through as is, and a null input becomes blank, which startDownloadIfReady
     * rejects.
     */
    private fun resolveUpdateUrl(updateUrl: String?): String {
        val raw = updateUrl?.trim().orEmpty()
        return if (raw.startsWith("http://") || raw.startsWith("https://")) {
            raw
        } else if (raw.startsWith("/")) {
            publicBaseUrl.trimEnd(*charArrayOf()) + raw
        } else {
            raw
        }
    }

    /**
     * With CATEGORY_BROWSABLE, only activities that accept links opened from a browser can match.
     * If none exists, ActivityNotFoundException is caught and a dialog points to the website
     * instead.
     */
    private fun openDownloadInBrowser(url: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
            addCategory(Intent.CATEGORY_BROWSABLE)
        }
        try {
            activity.startActivity(intent)
        } catch (_: ActivityNotFoundException) {
            AlertDialog.Builder(activity)
                .setTitle("暂时打不开浏览器")
                .setMessage("请稍后到官网下载最新版安装包")
                .setPositiveButton("", null)
                .show()
        }
    }

    /**
     * Shown after any in-app download or install failure. The positive button hands the URL to
     * openDownloadInBrowser.
     */
    private fun showDownloadFallback(url: String) {
        AlertDialog.Builder(activity)
            .setTitle("应用内下载失败")
            .setMessage("可以稍后重试，或先用浏览器下载安装包。")
            .setPositiveButton("用浏览器下载") { _, _ -> openDownloadInBrowser(url) }
            .setNegativeButton("", null)
            .show()
    }

    /**
     * longVersionCode is narrowed with toInt, which keeps its low 32 bits, to compare against
     * latestVersionCode.
     */
    private fun getCurrentVersionCode(): Int {
        val pkg = activity.packageManager.getPackageInfo(activity.packageName, 0)
        return pkg.longVersionCode.toInt()
    }

    /**
     * A null or blank message yields two default notes. Otherwise each line is trimmed, blank
     * lines are dropped and at most four are kept, so "a\n\n b\nc\nd\ne" gives [a, b, c, d].
     */
    private fun updateNotes(config: AppBootstrapResponse): List<String> {
        val message = config.updateMessage?.trim().orEmpty()
        if (message.isBlank()) return listOf("优化启动、切换和浏览体验", "修复已知问题")
        return message
            .lineSequence()
            .map { line -> line.trim().trimStart(*charArrayOf()).trim() }
            .filter { it.isNotBlank() }
            .take(4)
            .toList()
            .ifEmpty { listOf("优化启动、切换和浏览体验", "修复已知问题") }
    }

    /**
     * A non-blank latestVersion is preferred, and latestVersionCode is the fallback.
     */
    private fun formatLatestVersion(config: AppBootstrapResponse): String {
        val value = config.latestVersion?.trim().orEmpty()
        if (value.isNotBlank()) {
            return if (value.startsWith("", ignoreCase = true)) value.uppercase() else "$value"
        }
        return config.latestVersionCode?.let { "$it" } ?: ""
    }

    /**
     * The radius is given in dp. A value as large as 999 rounds the short sides fully, which gives
     * the primary button its pill shape.
     */
    private fun rounded(color: Int, radiusDp: Int): GradientDrawable =
        GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = dp(radiusDp).toFloat()
            setColor(color)
        }

    /**
     * Scales by screen density and truncates toward zero, so with density 2.75, dp(24) gives 66
     * pixels.
     */
    private fun dp(value: Int): Int =
        (value * activity.resources.displayMetrics.density).toInt()

    private fun matchWrap(): LinearLayout.LayoutParams =
        LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
        )

    /**
     * Each call builds fresh LayoutParams, because a single params object must not be shared
     * between views.
     */
    private fun topMargin(value: Int): LinearLayout.LayoutParams =
        matchWrap().apply { topMargin = value }
}
