package com.solveno.videoapp;

import androidx.lifecycle.d_2;
import androidx.lifecycle.e_2;
import androidx.lifecycle.i_2;
import androidx.lifecycle.n;

public class AppOpenManager_LifecycleAdapter implements d_2 {
  final AppOpenManager mReceiver;

  AppOpenManager_LifecycleAdapter(AppOpenManager receiver) {
    this.mReceiver = receiver;
  }

  @Override
  public void a(i_2 owner, e_2.b_2 event, boolean onAny, n logger) {
    boolean hasLogger = logger != null;
    // Catch-all events are ignored. Only ON_START reaches onStart, and when a logger is present,
    // only if logger.a accepts "onStart".
    if (onAny) {
      return;
    }
    if (event == e_2.b_2.ON_START) {
      if (!hasLogger || logger.a("onStart", 1)) {
        mReceiver.onStart();
      }
    }
  }
}
