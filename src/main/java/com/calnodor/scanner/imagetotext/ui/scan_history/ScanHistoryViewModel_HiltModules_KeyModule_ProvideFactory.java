/*
 * Wraps the KeyModule class-name string in a Factory<String> by delegating to
 * ScanHistoryViewModel_HiltModules.KeyModule.provide and throwing if the result is null.
 */
package com.calnodor.scanner.imagetotext.ui.scan_history;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ScanHistoryViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static ScanHistoryViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(ScanHistoryViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * Loaded on the first create() call, so JVM class initialization builds this stateless singleton
   * lazily and thread-safely without explicit locking.
   */
  private static final class InstanceHolder {
    private static final ScanHistoryViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ScanHistoryViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
