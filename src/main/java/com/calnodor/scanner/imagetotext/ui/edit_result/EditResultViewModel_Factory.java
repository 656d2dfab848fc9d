/*
 * Produces an EditResultViewModel wired to a ScanHistoryRepository. get() takes a repository from
 * its provider and hands it to newInstance, which calls the constructor. create only stores the
 * provider, so no repository is resolved until get() runs.
 */
package com.calnodor.scanner.imagetotext.ui.edit_result;

import com.calnodor.scanner.imagetotext.repository.ScanHistoryRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EditResultViewModel_Factory implements Factory<EditResultViewModel> {
  /**
   * Source of the repository, read once per get() call.
   */
  private final Provider<ScanHistoryRepository> scanHistoryRepositoryProvider;

  public EditResultViewModel_Factory(
      Provider<ScanHistoryRepository> scanHistoryRepositoryProvider) {
    this.scanHistoryRepositoryProvider = scanHistoryRepositoryProvider;
  }

  @Override
  public EditResultViewModel get() {
    return newInstance(scanHistoryRepositoryProvider.get());
  }

  public static EditResultViewModel_Factory create(
      Provider<ScanHistoryRepository> scanHistoryRepositoryProvider) {
    return new EditResultViewModel_Factory(scanHistoryRepositoryProvider);
  }

  public static EditResultViewModel newInstance(ScanHistoryRepository scanHistoryRepository) {
    return new EditResultViewModel(scanHistoryRepository);
  }
}
