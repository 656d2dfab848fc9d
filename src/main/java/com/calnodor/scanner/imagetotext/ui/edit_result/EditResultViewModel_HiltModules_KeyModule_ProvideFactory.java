/*
 * Exposes the KeyModule class-name string as a Factory<String> by calling
 * EditResultViewModel_HiltModules.KeyModule.provide and rejecting a null result.
 */
package com.calnodor.scanner.imagetotext.ui.edit_result;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class EditResultViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static EditResultViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(EditResultViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The holder class is initialized on the first create() call, so the JVM builds the stateless
   * singleton lazily and thread-safely without locks.
   */
  private static final class InstanceHolder {
    private static final EditResultViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new EditResultViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
