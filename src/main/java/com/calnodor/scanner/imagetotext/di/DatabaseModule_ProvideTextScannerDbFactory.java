/*
 * Supplies a TextScannerDb to Dagger from DatabaseModule.provideTextScannerDb, using a Context
 * taken from the context provider when get() runs. The static create and provideTextScannerDb
 * methods let callers build the factory or call the module directly.
 */
package com.calnodor.scanner.imagetotext.di;

import android.content.Context;

import com.calnodor.scanner.imagetotext.data.TextScannerDb;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DatabaseModule_ProvideTextScannerDbFactory implements Factory<TextScannerDb> {
  private final DatabaseModule module;

  private final Provider<Context> contextProvider;

  public DatabaseModule_ProvideTextScannerDbFactory(DatabaseModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public TextScannerDb get() {
    return provideTextScannerDb(module, contextProvider.get());
  }

  public static DatabaseModule_ProvideTextScannerDbFactory create(DatabaseModule module,
      Provider<Context> contextProvider) {
    return new DatabaseModule_ProvideTextScannerDbFactory(module, contextProvider);
  }

  public static TextScannerDb provideTextScannerDb(DatabaseModule instance, Context context) {
    // If the module returns a null database, a NullPointerException is thrown here and nothing is
    // returned.
    return Preconditions.checkNotNullFromProvides(instance.provideTextScannerDb(context));
  }
}
