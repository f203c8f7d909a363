/*
 * Runs sign-in jobs through the UI: logging in, registering with an invite code, recovering a
 * password by email, a forced password change, and deep links. Most tests reach the login form
 * from the 我的 tab and submit with the last clickable 登录 node, since the tab's prompt also reads
 * 登录. Server state such as a required password change is set before launch. Results are checked on
 * screen and, where it matters, against the server or a fresh login call.
 */
package com.dradetra.android.jobs

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onLast
import com.dradetra.android.app.AppRuntime
import com.dradetra.shared.dto.BindEmailRequestDto
import com.dradetra.shared.dto.LoginByPhoneRequestDto
import com.dradetra.shared.dto.SendEmailVerificationCodeRequestDto
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** J9–J11 and deep links: register, log in, log out; password recovery; forced password change. */
class SignInJobTest : JobTest() {
    @Test
    fun logsInFromTheMyTab() {
        launch()
        logIn("13800000001", "expert123")
        see("老陈说3D")
    }

    /**
     * Following a scheme while signed out leads to the login form; after signing in, the app is
     * expected to return to that scheme, whose text 和值看13至16。 then shows.
     */
    @Test
    fun signingInFromMyReturnsToTheSchemeThatAskedForIt() {
        launch()
        tab("方案")
        tap("排列3")
        tap("直选三注", substring = true)
        tap("关注")
        tap("登录")
        type("请输入手机号", "13800000000")
        type("请输入密码", "root12345")
        click(compose.onAllNodes(hasText("登录") and hasClickAction()).onLast())
        see("和值看13至16。")
    }

    @Test
    fun registersWithAnInviteCodeThenLogsOut() {
        launch()
        tab("我的")
        tap("登录")
        tap("注册")
        type("请输入手机号", "13900000009")
        type("请输入密码", "secret99")
        type("请输入邀请码", "DRAD2026")
        // Clicks the only clickable node with neither text nor editable text, matched by noText;
        // onNode fails if there are none or several.
        click(compose.onNode(hasClickAction() and noText))
        tap("注册并登录")
        see("退出登录")
        // The new account must exist on the server, not only in the app's session.
        assertNotNull(server.userIdByPhone("13900000009"))
        swipeUpList()
        tap("退出登录")
        tab("我的")
        see("未登录")
    }

    @Test
    fun aWrongPasswordShowsTheServersMessage() {
        launch()
        tab("我的")
        tap("登录")
        type("请输入手机号", "13800000000")
        type("请输入密码", "wrong-password")
        click(compose.onAllNodes(hasText("登录") and hasClickAction()).onLast())
        see("手机号或密码错误")
    }

    @Test
    fun recoversThePasswordByEmail() {
        launch()
        logIn("13800000000", "root12345")
        // Binds the email through the API, so the recovery form below has a bound address to send
        // to.
        runBlocking {
            val api = AppRuntime.apiClient
            api.sendEmailVerificationCode(SendEmailVerificationCodeRequestDto("u_root", "root@example.com")).getOrThrow()
            api.bindEmail(BindEmailRequestDto("u_root", "root@example.com", server.lastCodeFor("root@example.com")!!)).getOrThrow()
        }
        swipeUpList()
        tap("退出登录")
        tab("我的")
        tap("登录")
        tap("忘记密码")
        type("name@example.com", "root@example.com")
        tap("获取验证码")
        // The 验证码已发送 text is what holds this wait until the recovery request has been answered, as
        // the server may already have a code for this address from the binding above.
        compose.waitUntil(15_000) { server.lastCodeFor("root@example.com") != null && screenTexts().any { it.contains("验证码已发送") } }
        type("邮箱验证码", server.lastCodeFor("root@example.com")!!)
        type("新密码", "newpass66")
        tap("重置密码")
        tap("返回登录")
        type("请输入手机号", "13800000000")
        type("请输入密码", "newpass66")
        click(compose.onAllNodes(hasText("登录") and hasClickAction()).onLast())
        see("退出登录")
    }

    @Test
    fun aRequiredPasswordChangeBlocksBackUntilDone() {
        server.requirePasswordChange("u_root")
        launch()
        tab("我的")
        tap("登录")
        type("请输入手机号", "13800000000")
        type("请输入密码", "root12345")
        click(compose.onAllNodes(hasText("登录") and hasClickAction()).onLast())
        see("首次登录请修改密码")
        // Back must not leave the change screen, so the same text is checked again.
        back()
        see("首次登录请修改密码")
        type("请输入新密码", "changed77")
        tap("修改密码并继续")
        see("退出登录")
        // A fresh login with the new password shows the change reached the server.
        val relogin = runBlocking { AppRuntime.apiClient.loginByPhone(LoginByPhoneRequestDto("13800000000", "changed77")) }
        assertTrue(relogin.isSuccess)
    }

    @Test
    fun deepLinksLandOnTheirPages() {
        // The link arrives in the launch intent, so the first screen is the scheme page.
        launch("https://app.example/schemes/s101")
        see("3D 2026189期 直选五注")
        open("https://app.example/experts/u_e1")
        see("老陈说3D")
        // The share link's code is expected to be filled into the register form.
        open("https://app.example/share?code=DRAD2026")
        tap("登录")
        see("注册并登录")
        see("DRAD2026")
    }

    /**
     * Matches nodes with no label of any kind, used to find the unlabelled control on the register
     * form.
     */
    private val noText = SemanticsMatcher.keyNotDefined(SemanticsProperties.Text) and
        SemanticsMatcher.keyNotDefined(SemanticsProperties.EditableText)

    /**
     * Delivers the link to the running activity, as when a link is opened while the app is already
     * up.
     */
    private fun open(uri: String) {
        activity!!.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(uri)))
    }
}
