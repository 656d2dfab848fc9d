/*
 * Declares the single hook through which an EditResultActivity receives its injected members.
 */
package com.calnodor.scanner.imagetotext.ui.edit_result;

public interface EditResultActivity_GeneratedInjector {
  void injectEditResultActivity(EditResultActivity editResultActivity);
}
