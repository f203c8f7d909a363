package com.dradetra.shared.i18n

/**
 * Needs an entry for every UiTextKey, because the compiler does not check map keys and
 * DradetraI18n.t throws on a missing one.
 */
internal val zhCn: Map<UiTextKey, String> =
    mapOf(
        UiTextKey.AppName to "红了么",
        UiTextKey.AuthLoginOrRegister to "登录或注册",
        UiTextKey.AuthPhoneLabel to "手机号",
        UiTextKey.AuthPhonePlaceholder to "请输入手机号",
        UiTextKey.AuthInviteCodeLabel to "邀请码",
        UiTextKey.AuthInviteCodePlaceholder to "请输入邀请码",
        UiTextKey.AuthLoading to "正在登录",
        UiTextKey.AuthRegisterAndLogin to "注册并登录",
        UiTextKey.AuthContinue to "继续",
        UiTextKey.AuthGenericFailure to "暂时无法登录，请稍后再试",
        UiTextKey.AuthLoggedInReturning to "已登录，正在返回",
        UiTextKey.AuthLoginHint to "使用手机号和密码登录。",
        UiTextKey.AuthInviteMissingHint to "通过分享链接进入会自动带入邀请码；未带入时请填写邀请码。",
        UiTextKey.AuthInviteReadyHint to "已带入邀请关系，继续后完成注册或登录。",
        UiTextKey.AuthPrivacyAgreement to "我已阅读并同意《个人信息与隐私保护说明政策》",
        UiTextKey.AuthPrivacyAgreementPrefix to "我已阅读并同意",
        UiTextKey.AuthPrivacyPolicy to "《隐私政策》",
        UiTextKey.AuthTerms to "《用户协议》",
        UiTextKey.AuthAccountRights to "《账号权利》",
        UiTextKey.CommonRetry to "重新加载 >",
    )
