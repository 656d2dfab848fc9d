/*
 * Builds a ScanHistoryRepository around a ScanHistoryDao taken from the DAO provider on each get()
 * call. newInstance calls the constructor itself, so callers that already hold a DAO can skip the
 * provider.
 */
package com.calnodor.scanner.imagetotext.repository;

import com.calnodor.scanner.imagetotext.data.ScanHistoryDao;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ScanHistoryRepository_Factory implements Factory<ScanHistoryRepository> {
  private final Provider<ScanHistoryDao> scanHistoryDaoProvider;

  public ScanHistoryRepository_Factory(Provider<ScanHistoryDao> scanHistoryDaoProvider) {
    this.scanHistoryDaoProvider = scanHistoryDaoProvider;
  }

  @Override
  public ScanHistoryRepository get() {
    // The DAO is requested only when get() runs, not when create builds the factory.
    return newInstance(scanHistoryDaoProvider.get());
  }

  public static ScanHistoryRepository_Factory create(Provider<ScanHistoryDao> scanHistoryDaoProvider) {
    return new ScanHistoryRepository_Factory(scanHistoryDaoProvider);
  }

  public static ScanHistoryRepository newInstance(ScanHistoryDao scanHistoryDao) {
    return new ScanHistoryRepository(scanHistoryDao);
  }
}
