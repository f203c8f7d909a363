/*
 * Two authentication modes, Login and Register, with no other values.
 */
package com.dradetra.android.app

enum class AuthMode {
    Login,
    Register,
}
