package com.dradetra.shared;

public final class R {

  private R() {}
}
