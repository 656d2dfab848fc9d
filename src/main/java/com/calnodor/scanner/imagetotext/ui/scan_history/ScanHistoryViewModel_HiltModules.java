/*
 * Registers ScanHistoryViewModel through Dagger multibindings. BindsModule adds the view model to
 * a map of ViewModel keyed by its fully qualified class name, and KeyModule contributes that same
 * name to a set of strings.
 */
package com.calnodor.scanner.imagetotext.ui.scan_history;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class ScanHistoryViewModel_HiltModules {
  private ScanHistoryViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.calnodor.scanner.imagetotext.ui.scan_history.ScanHistoryViewModel")
    public abstract ViewModel binds(ScanHistoryViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      // Must stay equal to the StringKey in BindsModule so that this set entry names the same map
      // key.
      return "com.calnodor.scanner.imagetotext.ui.scan_history.ScanHistoryViewModel";
    }
  }
}
