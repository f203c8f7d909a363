/*
 * Renders the sign-in screen as one composable, LoginScreen, which keeps the typed inputs as local
 * Compose state and reports every action upward through callbacks without calling any service
 * itself. The caller's session and authState choose between three layouts: login, register (invite
 * code plus a privacy checkbox), and a forced password change when either one reports
 * passwordResetRequired. A forgot-password link opens PasswordRecoverySheet, which keeps its own
 * email, code and new-password fields and shows progress only from the PasswordRecoveryUiState the
 * caller passes back in. LoginHeader, PrivacyAgreementRow and LegalLink are small private pieces
 * that the screen lays out.
 */
package com.dradetra.android.feature.auth

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dradetra.android.app.AppSessionUiModel
import com.dradetra.android.app.AuthMode
import com.dradetra.android.app.LoadState
import com.dradetra.android.app.PasswordRecoveryUiState
import com.dradetra.android.ui.components.HlmBottomSheet
import com.dradetra.android.ui.components.HlmInput
import com.dradetra.android.ui.components.HlmTabItem
import com.dradetra.android.ui.components.HlmTabRail
import com.dradetra.android.ui.theme.DradeTraColors
import com.dradetra.android.ui.utils.debounceClickable
import com.dradetra.shared.i18n.DradetraI18n
import com.dradetra.shared.i18n.UiTextKey

/**
 * Draws the whole form from the caller's state and hands the entered values back. onAuthenticate
 * gets mode, phone, password and invite code (empty outside register mode), and onChangePassword
 * gets the old and new password. The recovery callbacks drive the sheet. Nothing here clears
 * authState itself; onAuthModeChanged is called on every tab switch, and any reaction is left to
 * the caller.
 */
@Composable
fun LoginScreen(
    contentPadding: PaddingValues,
    session: AppSessionUiModel,
    authState: LoadState<AppSessionUiModel>,
    onBack: () -> Unit,
    initialInviteCode: String? = null,
    onAuthenticate: (AuthMode, String, String, String) -> Unit,
    onAuthModeChanged: () -> Unit,
    onChangePassword: (String, String) -> Unit,
    passwordRecoveryState: PasswordRecoveryUiState,
    onSendPasswordResetCode: (String) -> Unit,
    onResetPassword: (String, String, String) -> Unit,
    onResetPasswordRecoveryFlow: () -> Unit,
) {
    // Phone, passwords and invite code use plain remember, so they are lost when the activity is
    // recreated, while the tab choice below uses rememberSaveable and survives.
    var phoneInput by remember { mutableStateOf("") }
    var passwordInput by remember { mutableStateOf("") }
    var newPasswordInput by remember { mutableStateOf("") }
    // Seeded only once from initialInviteCode, because remember ignores later changes to the
    // parameter; the LaunchedEffect below copies a newly arrived code in.
    var inviteCode by remember { mutableStateOf(initialInviteCode.orEmpty()) }
    // The mode is kept as its enum name string, which rememberSaveable can store without a custom
    // Saver, and it starts on Register when an invite code is present.
    var authModeName by rememberSaveable {
        mutableStateOf(if (initialInviteCode.isNullOrBlank()) "Login" else "Register")
    }
    var privacyAccepted by remember { mutableStateOf(false) }
    var showPasswordRecovery by remember { mutableStateOf(false) }
    // Restarts whenever initialInviteCode changes, e.g. from null to "AB12", overwriting the typed
    // invite and switching to Register. A null or blank new value leaves both untouched, so the
    // user's own choices stand.
    LaunchedEffect(initialInviteCode) {
        if (!initialInviteCode.isNullOrBlank()) {
            inviteCode = initialInviteCode
            authModeName = "Register"
        }
    }
    // Maps the saved name back to the enum; a name that matches no entry falls back to Login
    // instead of failing.
    val authMode = AuthMode.entries.firstOrNull { it.name == authModeName } ?: AuthMode.Login
    val isRegisterMode = authMode == AuthMode.Register
    // Validity means only non-blank after trimming; the field itself already strips anything that
    // is not a letter or digit.
    val trimmedInvite = inviteCode.trim()
    val inviteCodeValid = trimmedInvite.isNotBlank()
    // Only Loading counts as busy; Error and Success both let the button be enabled again.
    val isLoading = authState is LoadState.Loading
    // Either source alone is enough: the current session flag, or the flag on the latest
    // successful auth result. Either one switches the screen into the password-change layout.
    val passwordResetRequired = session.passwordResetRequired ||
        (authState as? LoadState.Success)?.value?.passwordResetRequired == true
    // Gate for the submit button. While loading, nothing can be submitted. In the reset layout
    // both passwords need 6 or more characters and must differ, so "abcdef" to "abcdef" stays
    // disabled. Otherwise the phone must be exactly 11 digits and the password 6 or more
    // characters. Register mode also needs a non-blank invite and the privacy box checked, and
    // login mode ignores both.
    val canSubmitAuth = if (isLoading) {
        false
    } else if (passwordResetRequired) {
        passwordInput.length >= 6 && newPasswordInput.length >= 6 && passwordInput != newPasswordInput
    } else {
        phoneInput.length == 11 &&
            passwordInput.length >= 6 &&
            (!isRegisterMode || (inviteCodeValid && privacyAccepted))
    }
    // Modifier order matters here. The caller's insets, the navigation bar and the keyboard are
    // applied before verticalScroll, so the scrollable viewport shrinks above the keyboard. The
    // inner 16dp padding comes after it, so it scrolls with the content.
    Column(
        modifier =
            Modifier
                .fillMaxSize()
                .background(DradeTraColors.surface)
                .padding(contentPadding)
                .navigationBarsPadding()
                .imePadding()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp, vertical = 16.dp),
        verticalArrangement = Arrangement.spacedBy(0.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // The back arrow is not offered while a password change is forced, so the user cannot
        // leave that step through this header.
        LoginHeader(
            onBack = onBack,
            visible = !passwordResetRequired
        )
        Spacer(Modifier.height(68.dp))
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(6.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = DradetraI18n.t(UiTextKey.AppName),
                color = DradeTraColors.neutralStrong,
                fontSize = 28.sp,
                fontWeight = FontWeight.ExtraBold,
            )
            // In the reset layout the subtitle becomes a fixed, untranslated prompt instead of the
            // localized login-or-register text.
            Text(
                text = if (passwordResetRequired) {
                    "首次登录请修改密码"
                } else {
                    DradetraI18n.t(UiTextKey.AuthLoginOrRegister)
                },
                color = DradeTraColors.neutralSoft,
                fontSize = 13.sp,
            )
        }
        Spacer(Modifier.height(56.dp))
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // The tab keys "Login" and "Register" must equal the AuthMode entry names, because the
            // selected key is stored straight into authModeName and then mapped back by name.
            if (!passwordResetRequired) {
                HlmTabRail(
                    tabs = listOf(HlmTabItem("Login", "登录"), HlmTabItem("Register", "注册")),
                    selected = authMode.name,
                    onSelected = { selected ->
                        authModeName = selected
                        passwordInput = ""
                        newPasswordInput = ""
                        onAuthModeChanged()
                    },
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                )
            }
            // The phone field is hidden in the reset layout, since the password change sends only
            // the two passwords.
            if (!passwordResetRequired) {
                Column(
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    Text(
                        text = DradetraI18n.t(UiTextKey.AuthPhoneLabel),
                        color = DradeTraColors.neutralStrong,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                    OutlinedTextField(
                        value = phoneInput,
                        onValueChange = { value -> phoneInput = value.filter { it.isDigit() }.take(11) },
                        modifier = Modifier.fillMaxWidth(),
                        placeholder = { Text("请输入手机号") },
                        singleLine = true,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                        shape = RoundedCornerShape(8.dp),
                        colors =
                            OutlinedTextFieldDefaults.colors(
                                focusedContainerColor = DradeTraColors.surface,
                                unfocusedContainerColor = DradeTraColors.surface,
                                cursorColor = DradeTraColors.hit,
                                focusedBorderColor = DradeTraColors.borderHit,
                                unfocusedBorderColor = DradeTraColors.borderSubtle,
                            ),
                    )
                }
            }
            Column(
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // The same passwordInput state serves as the old password in the reset layout and
                // becomes the first argument to onChangePassword.
                Text(
                    text = when {
                        passwordResetRequired -> "当前密码或一次性密码"
                        else -> "登录密码"
                    },
                    color = DradeTraColors.neutralStrong,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                OutlinedTextField(
                    value = passwordInput,
                    onValueChange = { value -> passwordInput = value.take(72) },
                    modifier = Modifier.fillMaxWidth(),
                    placeholder = { Text("请输入密码") },
                    singleLine = true,
                    visualTransformation = PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                    shape = RoundedCornerShape(8.dp),
                    colors =
                        OutlinedTextFieldDefaults.colors(
                            focusedContainerColor = DradeTraColors.surface,
                            unfocusedContainerColor = DradeTraColors.surface,
                            cursorColor = DradeTraColors.hit,
                            focusedBorderColor = DradeTraColors.borderHit,
                            unfocusedBorderColor = DradeTraColors.borderSubtle,
                        ),
                )
            }
            // Only the reset layout shows this second password field, and its value must differ
            // from passwordInput before submit is enabled.
            if (passwordResetRequired) {
                Column(
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    Text(
                        text = "新密码",
                        color = DradeTraColors.neutralStrong,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                    OutlinedTextField(
                        value = newPasswordInput,
                        onValueChange = { value -> newPasswordInput = value.take(72) },
                        modifier = Modifier.fillMaxWidth(),
                        placeholder = { Text("请输入新密码") },
                        singleLine = true,
                        visualTransformation = PasswordVisualTransformation(),
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                        shape = RoundedCornerShape(8.dp),
                        colors =
                            OutlinedTextFieldDefaults.colors(
                                focusedContainerColor = DradeTraColors.surface,
                                unfocusedContainerColor = DradeTraColors.surface,
                                cursorColor = DradeTraColors.hit,
                                focusedBorderColor = DradeTraColors.borderHit,
                                unfocusedBorderColor = DradeTraColors.borderSubtle,
                            ),
                    )
                }
            }
            // The invite code and privacy checkbox appear only when registering, and both feed the
            // register branch of canSubmitAuth.
            if (isRegisterMode && !passwordResetRequired) {
                Column(
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    Text(
                        text = DradetraI18n.t(UiTextKey.AuthInviteCodeLabel),
                        color = DradeTraColors.neutralStrong,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                    OutlinedTextField(
                        value = inviteCode,
                        onValueChange = { value ->
                            inviteCode = value.filter { it.isLetterOrDigit() }.take(24).uppercase()
                        },
                        modifier = Modifier.fillMaxWidth(),
                        placeholder = { Text("请输入邀请码") },
                        singleLine = true,
                        shape = RoundedCornerShape(8.dp),
                        colors =
                            OutlinedTextFieldDefaults.colors(
                                focusedContainerColor = DradeTraColors.surface,
                                unfocusedContainerColor = DradeTraColors.surface,
                                cursorColor = DradeTraColors.hit,
                                focusedBorderColor = DradeTraColors.borderHit,
                                unfocusedBorderColor = DradeTraColors.borderSubtle,
                            ),
                    )
                }
                // The toggle flips local state only; the checkbox value is never sent to
                // onAuthenticate and only gates the button.
                PrivacyAgreementRow(
                    checked = privacyAccepted,
                    onToggle = { privacyAccepted = !privacyAccepted },
                )
            }
            // The forgot-password link exists only on the plain login tab.
            if (!isRegisterMode && !passwordResetRequired) {
                Text(
                    text = "忘记密码",
                    modifier = Modifier
                        .align(Alignment.End)
                        .debounceClickable {
                            // The caller's recovery flow is reset before the sheet opens, so the
                            // sheet starts from whatever fresh state the caller then provides.
                            onResetPasswordRecoveryFlow()
                            showPasswordRecovery = true
                        },
                    color = DradeTraColors.hit,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
            // The button is a styled Box, not a Button. When canSubmitAuth is false no click
            // modifier is attached, so taps do nothing.
            Box(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .height(50.dp)
                        .background(
                            if (canSubmitAuth) DradeTraColors.hit else DradeTraColors.neutralSoft.copy(alpha = 0.18f),
                            RoundedCornerShape(10.dp),
                        )
                        .border(
                            0.5.dp,
                            if (canSubmitAuth) DradeTraColors.hit else DradeTraColors.borderSubtle,
                            RoundedCornerShape(10.dp),
                        )
                        .then(
                            when {
                                // The reset branch is checked first, so in the reset layout a tap
                                // changes the password and never reaches onAuthenticate.
                                passwordResetRequired && canSubmitAuth -> {
                                    Modifier.debounceClickable {
                                        onChangePassword(passwordInput, newPasswordInput)
                                    }
                                }
                                canSubmitAuth -> {
                                    Modifier.debounceClickable {
                                        onAuthenticate(
                                            authMode,
                                            phoneInput,
                                            passwordInput,
                                            if (isRegisterMode) trimmedInvite else "",
                                        )
                                    }
                                }
                                else -> Modifier
                            },
                        ),
                contentAlignment = Alignment.Center,
            ) {
                // The loading label is chosen first, then the reset label, then register, then
                // plain login.
                Text(
                    text = when {
                        isLoading -> if (isRegisterMode) "正在注册" else "正在登录"
                        passwordResetRequired -> "修改密码并继续"
                        isRegisterMode -> "注册并登录"
                        else -> "登录"
                    },
                    color = if (canSubmitAuth) DradeTraColors.surfaceCard else DradeTraColors.neutralSoft,
                    fontWeight = FontWeight.Bold,
                )
            }
            when (authState) {
                is LoadState.Error -> {
                    // A blank error message falls back to the localized generic failure text.
                    Text(
                        text = authState.message.ifBlank { DradetraI18n.t(UiTextKey.AuthGenericFailure) },
                        color = DradeTraColors.warning,
                        fontSize = 12.sp,
                    )
                }
                // A session that must change its password is not done yet, so it gets no message.
                is LoadState.Success -> if (!passwordResetRequired) {
                    Text(
                        text = DradetraI18n.t(UiTextKey.AuthLoggedInReturning),
                        color = DradeTraColors.success,
                        fontSize = 12.sp,
                    )
                }
                else -> {
                    // Any other state shows a hint: a fixed login hint on the login tab, and on
                    // the register tab a missing-invite or ready-invite hint depending on
                    // inviteCodeValid.
                    Text(
                        text = when {
                            !isRegisterMode -> "使用手机号和密码登录"
                            !inviteCodeValid -> DradetraI18n.t(UiTextKey.AuthInviteMissingHint)
                            else -> DradetraI18n.t(UiTextKey.AuthInviteReadyHint)
                        },
                        color = DradeTraColors.neutralSoft,
                        fontSize = 12.sp,
                    )
                }
            }
        }
    }
    // The sheet is drawn outside the Column so it overlays the form. showPasswordRecovery is the
    // only state that opens or closes it.
    if (showPasswordRecovery) {
        PasswordRecoverySheet(
            state = passwordRecoveryState,
            onDismiss = {
                if (!passwordRecoveryState.sendingCode && !passwordRecoveryState.resetting) {
                    // A dismiss request is ignored while a code is being sent or a reset is
                    // running, so an in-flight request keeps its sheet.
                    showPasswordRecovery = false
                    // Closing also resets the caller's recovery flow, the same call made when the
                    // sheet opens.
                    onResetPasswordRecoveryFlow()
                }
            },
            onSendCode = onSendPasswordResetCode,
            onResetPassword = onResetPassword,
            onBackToLogin = {
                showPasswordRecovery = false
                onResetPasswordRecoveryFlow()
            },
        )
    }
}

/**
 * Collects email, code and new password, and shows progress purely from state. sendingCode and
 * resetting mark a request in flight, and codeSent changes the code link's label. completed swaps
 * the form for a back-to-login action, and message overrides the description text. Its own fields
 * use remember, so they start empty each time the sheet re-enters composition.
 */
@Composable
private fun PasswordRecoverySheet(
    state: PasswordRecoveryUiState,
    onDismiss: () -> Unit,
    onSendCode: (String) -> Unit,
    onResetPassword: (String, String, String) -> Unit,
    onBackToLogin: () -> Unit,
) {
    var email by remember { mutableStateOf("") }
    var code by remember { mutableStateOf("") }
    var newPassword by remember { mutableStateOf("") }
    // While busy, inputs are disabled and both actions lose their click handlers, which blocks a
    // second request.
    val busy = state.sendingCode || state.resetting
    // completed is checked first so the back-to-login button stays enabled. Otherwise all three
    // fields must be filled and the new password must have at least 6 characters, e.g. a
    // 5-character "abc12" keeps it disabled.
    val canSubmit = when {
        state.completed -> true
        busy -> false
        else -> email.isNotBlank() && code.isNotBlank() && newPassword.length >= 6
    }

    HlmBottomSheet(onDismiss = onDismiss) {
        Column(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .imePadding()
                    .padding(start = 12.dp, top = 0.dp, end = 12.dp, bottom = 16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Text(
                text = if (state.completed) "密码已重置" else "通过邮箱重置密码",
                color = DradeTraColors.neutralStrong,
                fontSize = 18.sp,
                fontWeight = FontWeight.ExtraBold,
            )
            // A non-null state.message replaces the built-in text in both phases, while the color
            // still follows completed.
            Text(
                text = state.message ?: if (state.completed) {
                    "请返回登录并使用新密码。"
                } else {
                    "输入已绑定邮箱，验证码用于找回并重置密码。"
                },
                color = if (state.completed) DradeTraColors.success else DradeTraColors.neutralSoft,
                fontSize = 13.sp,
            )
            // Once completed, all inputs disappear and only the heading, message and button
            // remain.
            if (!state.completed) {
                HlmInput(
                    value = email,
                    onValueChange = { email = it },
                    label = "绑定邮箱",
                    placeholder = "name@example.com",
                    enabled = !busy,
                    keyboardType = KeyboardType.Email,
                )
                // The link label moves from the initial request to a resend label after codeSent,
                // and shows progress while sending.
                Text(
                    text = when {
                        state.sendingCode -> "正在发送"
                        state.codeSent -> "重新获取验证码"
                        else -> "获取验证码"
                    },
                    modifier = Modifier
                        .align(Alignment.End)
                        .then(
                            if (busy) {
                                Modifier
                            } else {
                                // Passes email exactly as typed; it is not trimmed or checked
                                // here.
                                Modifier.debounceClickable { onSendCode(email) }
                            },
                        ),
                    color = if (busy) DradeTraColors.neutralSoft else DradeTraColors.hit,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold,
                )
                HlmInput(
                    value = code,
                    onValueChange = { code = it },
                    label = "邮箱验证码",
                    placeholder = "请输入验证码",
                    enabled = !busy,
                    keyboardType = KeyboardType.Number,
                )
                // Unlike the login screen, this field has no 72-character cap; only the
                // 6-character minimum in canSubmit applies.
                HlmInput(
                    value = newPassword,
                    onValueChange = { newPassword = it },
                    label = "新密码",
                    placeholder = "至少 6 个字符",
                    enabled = !busy,
                    keyboardType = KeyboardType.Password,
                    visualTransformation = PasswordVisualTransformation(),
                )
            }
            Box(
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .height(50.dp)
                        .background(
                            if (canSubmit) DradeTraColors.hit else DradeTraColors.neutralSoft.copy(alpha = 0.18f),
                            RoundedCornerShape(10.dp),
                        )
                        .then(
                            if (canSubmit) {
                                // One click target serves both phases: after completion it returns
                                // to login, and before that it submits the reset with the raw,
                                // untrimmed values.
                                Modifier.debounceClickable {
                                    if (state.completed) {
                                        onBackToLogin()
                                    } else {
                                        onResetPassword(email, code, newPassword)
                                    }
                                }
                            } else {
                                Modifier
                            },
                        ),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = when {
                        state.completed -> "返回登录"
                        state.resetting -> "正在重置"
                        else -> "重置密码"
                    },
                    color = if (canSubmit) DradeTraColors.surfaceCard else DradeTraColors.neutralSoft,
                    fontWeight = FontWeight.Bold,
                )
            }
        }
    }
}
/**
 * A back arrow in a 36dp tap box. When hidden, a Spacer of the same size keeps everything below at
 * the same vertical offset, so the layout does not jump when the reset layout appears.
 */
@Composable
private fun LoginHeader(
    onBack: () -> Unit,
    visible: Boolean,
) {
    if (!visible) {
        Spacer(Modifier.size(36.dp))
        return
    }
    Box(
        modifier =
            Modifier
                .size(36.dp)
                .debounceClickable { onBack() },
        contentAlignment = Alignment.CenterStart,
    ) {
        Text(
            text = "‹",
            color = DradeTraColors.neutralStrong,
            fontSize = 30.sp,
            fontWeight = FontWeight.Light,
        )
    }
}

/**
 * A checkbox plus a row of three legal links. The checkbox state belongs to the caller and changes
 * only through onToggle.
 */
@Composable
private fun PrivacyAgreementRow(
    checked: Boolean,
    onToggle: () -> Unit,
) {
    val uriHandler = LocalUriHandler.current
    // trimEnd removes any trailing slash so each path below is joined with exactly one slash.
    val baseUrl = "https://app.example".trimEnd('/')
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // An 18dp box with 9dp corners is fully round and acts as the checkbox, filled with the
        // accent color when checked.
        Box(
            modifier =
                Modifier
                    .size(18.dp)
                    .debounceClickable { onToggle() }
                    .background(
                        if (checked) DradeTraColors.hit else DradeTraColors.surface,
                        RoundedCornerShape(9.dp),
                    )
                    .border(
                        1.dp,
                        if (checked) DradeTraColors.hit else DradeTraColors.borderSubtle,
                        RoundedCornerShape(9.dp),
                    ),
            contentAlignment = Alignment.Center,
        ) {
            if (checked) {
                // Check mark
                Canvas(Modifier.fillMaxSize()) {
                    // The stroke width and both segments scale with the box, so the check mark
                    // keeps its shape at any size; at 18dp the stroke is about 2.2dp. The two
                    // lines share the point at 44% and 68%, which forms the V.
                    val stroke = size.minDimension * 0.12f
                    drawLine(
                        DradeTraColors.surfaceCard,
                        Offset(size.width * 0.28f, size.height * 0.52f),
                        Offset(size.width * 0.44f, size.height * 0.68f),
                        stroke,
                        StrokeCap.Round,
                    )
                    drawLine(
                        DradeTraColors.surfaceCard,
                        Offset(size.width * 0.44f, size.height * 0.68f),
                        Offset(size.width * 0.74f, size.height * 0.34f),
                        stroke,
                        StrokeCap.Round,
                    )
                }
            }
        }
        Spacer(Modifier.width(8.dp))
        // weight(1f) gives the text whatever width remains after the checkbox and spacer.
        Row(
            modifier = Modifier.weight(1f),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = DradetraI18n.t(UiTextKey.AuthPrivacyAgreementPrefix),
                color = DradeTraColors.neutral,
                fontSize = 12.sp,
            )
            // Each link hands its URL to LocalUriHandler's openUri, joined from the shared base
            // plus a fixed legal path.
            LegalLink(
                label = DradetraI18n.t(UiTextKey.AuthPrivacyPolicy),
                url = "$baseUrl/legal/privacy",
                onOpen = uriHandler::openUri,
            )
            Text("、", color = DradeTraColors.neutral, fontSize = 12.sp)
            LegalLink(
                label = DradetraI18n.t(UiTextKey.AuthTerms),
                url = "$baseUrl/legal/terms",
                onOpen = uriHandler::openUri,
            )
            Text("、", color = DradeTraColors.neutral, fontSize = 12.sp)
            LegalLink(
                label = DradetraI18n.t(UiTextKey.AuthAccountRights),
                url = "$baseUrl/legal/account-rights",
                onOpen = uriHandler::openUri,
            )
        }
    }
}
/**
 * Plain tappable text that passes its url to onOpen, colored like the screen's other accent
 * actions.
 */
@Composable
private fun LegalLink(label: String, url: String, onOpen: (String) -> Unit) {
    Text(
        text = label,
        modifier = Modifier.debounceClickable { onOpen(url) },
        color = DradeTraColors.hit,
        fontSize = 12.sp,
    )
}
private const val passwordMaxLength = 72
private const val passwordMinLength = 6
