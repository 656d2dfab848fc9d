/*
 * Creates a ScanHistoryViewModel backed by a ScanHistoryRepository. get() asks the provider for a
 * repository and passes it to newInstance, which calls the constructor. create only stores the
 * provider, so no repository is resolved until get() is called.
 */
package com.calnodor.scanner.imagetotext.ui.scan_history;

import com.calnodor.scanner.imagetotext.repository.ScanHistoryRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ScanHistoryViewModel_Factory implements Factory<ScanHistoryViewModel> {
  /**
   * Repository source, consulted anew on every get() call.
   */
  private final Provider<ScanHistoryRepository> scanHistoryRepositoryProvider;

  public ScanHistoryViewModel_Factory(
      Provider<ScanHistoryRepository> scanHistoryRepositoryProvider) {
    this.scanHistoryRepositoryProvider = scanHistoryRepositoryProvider;
  }

  @Override
  public ScanHistoryViewModel get() {
    return newInstance(scanHistoryRepositoryProvider.get());
  }

  public static ScanHistoryViewModel_Factory create(
      Provider<ScanHistoryRepository> scanHistoryRepositoryProvider) {
    return new ScanHistoryViewModel_Factory(scanHistoryRepositoryProvider);
  }

  public static ScanHistoryViewModel newInstance(ScanHistoryRepository scanHistoryRepository) {
    return new ScanHistoryViewModel(scanHistoryRepository);
  }
}
