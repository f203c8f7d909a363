package com.dradetra.shared.dto
