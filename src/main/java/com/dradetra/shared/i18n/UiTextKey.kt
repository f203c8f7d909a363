package com.dradetra.shared.i18n

/**
 * Every constant needs a zhCn entry, or DradetraI18n.t throws when it is looked up.
 */
enum class UiTextKey {
    AppName,
    AuthLoginOrRegister,
    AuthPhoneLabel,
    AuthPhonePlaceholder,
    AuthInviteCodeLabel,
    AuthInviteCodePlaceholder,
    AuthLoading,
    AuthRegisterAndLogin,
    AuthContinue,
    AuthGenericFailure,
    AuthLoggedInReturning,
    AuthLoginHint,
    AuthInviteMissingHint,
    AuthInviteReadyHint,
    AuthPrivacyAgreement,
    AuthPrivacyAgreementPrefix,
    AuthPrivacyPolicy,
    AuthTerms,
    AuthAccountRights,
    CommonRetry,
}
