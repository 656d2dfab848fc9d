/*
 * Supplies a ScanHistoryDao to Dagger by taking a TextScannerDb from its provider and passing it
 * to DatabaseModule.provideScanHistoryDao. get() calls the provider each time it runs and then
 * delegates to the static provideScanHistoryDao, which callers that already hold a database can
 * also use directly.
 */
package com.calnodor.scanner.imagetotext.di;

import com.calnodor.scanner.imagetotext.data.ScanHistoryDao;
import com.calnodor.scanner.imagetotext.data.TextScannerDb;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseModule_ProvideScanHistoryDaoFactory implements Factory<ScanHistoryDao> {
  private final DatabaseModule module;

  private final Provider<TextScannerDb> textScannerDbProvider;

  public DatabaseModule_ProvideScanHistoryDaoFactory(DatabaseModule module,
      Provider<TextScannerDb> textScannerDbProvider) {
    this.module = module;
    this.textScannerDbProvider = textScannerDbProvider;
  }

  @Override
  public ScanHistoryDao get() {
    return provideScanHistoryDao(module, textScannerDbProvider.get());
  }

  public static DatabaseModule_ProvideScanHistoryDaoFactory create(DatabaseModule module,
      Provider<TextScannerDb> textScannerDbProvider) {
    return new DatabaseModule_ProvideScanHistoryDaoFactory(module, textScannerDbProvider);
  }

  public static ScanHistoryDao provideScanHistoryDao(DatabaseModule instance,
      TextScannerDb textScannerDb) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null, so a null
    // DAO is never handed out.
    return Preconditions.checkNotNullFromProvides(instance.provideScanHistoryDao(textScannerDb));
  }
}
