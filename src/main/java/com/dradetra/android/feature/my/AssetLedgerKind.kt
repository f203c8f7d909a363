/*
 * Lists the two asset ledgers a screen can show: beans and diamonds.
 */
package com.dradetra.android.feature.my

enum class AssetLedgerKind { Bean, Diamond }
