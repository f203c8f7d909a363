/*
 * Holds a nullable refresh flag, though AuthProvider.getToken takes a non-null Boolean.
 */
package com.dradetra.android.bridge

data class AuthGetTokenPayload(
    val refresh: Boolean?
)
