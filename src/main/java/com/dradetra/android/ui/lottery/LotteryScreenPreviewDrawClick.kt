package com.dradetra.android.ui.lottery
