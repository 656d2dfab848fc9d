/*
 * Constructs a ScanResultViewModel from a ScanHistoryRepository. get() pulls a repository from its
 * provider and forwards it to newInstance, which calls the constructor. create only keeps the
 * provider, so the repository is not resolved before get() runs.
 */
package com.calnodor.scanner.imagetotext.ui.scan_result;

import com.calnodor.scanner.imagetotext.repository.ScanHistoryRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ScanResultViewModel_Factory implements Factory<ScanResultViewModel> {
  /**
   * Repository source, read once per get() call.
   */
  private final Provider<ScanHistoryRepository> scanHistoryRepositoryProvider;

  public ScanResultViewModel_Factory(
      Provider<ScanHistoryRepository> scanHistoryRepositoryProvider) {
    this.scanHistoryRepositoryProvider = scanHistoryRepositoryProvider;
  }

  @Override
  public ScanResultViewModel get() {
    return newInstance(scanHistoryRepositoryProvider.get());
  }

  public static ScanResultViewModel_Factory create(
      Provider<ScanHistoryRepository> scanHistoryRepositoryProvider) {
    return new ScanResultViewModel_Factory(scanHistoryRepositoryProvider);
  }

  public static ScanResultViewModel newInstance(ScanHistoryRepository scanHistoryRepository) {
    return new ScanResultViewModel(scanHistoryRepository);
  }
}
