/*
 * Registers EditResultViewModel through Dagger multibindings in two modules. BindsModule puts the
 * view model into a map of ViewModel keyed by its fully qualified class name, and KeyModule adds
 * that same name to a set of strings.
 */
package com.calnodor.scanner.imagetotext.ui.edit_result;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class EditResultViewModel_HiltModules {
  private EditResultViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.calnodor.scanner.imagetotext.ui.edit_result.EditResultViewModel")
    public abstract ViewModel binds(EditResultViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      // Kept identical to the StringKey in BindsModule, so this set entry names the same map key.
      return "com.calnodor.scanner.imagetotext.ui.edit_result.EditResultViewModel";
    }
  }
}
