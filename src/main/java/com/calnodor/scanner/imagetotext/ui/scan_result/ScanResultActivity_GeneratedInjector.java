/*
 * Declares the single hook through which a ScanResultActivity receives its injected members.
 */
package com.calnodor.scanner.imagetotext.ui.scan_result;

public interface ScanResultActivity_GeneratedInjector {
  void injectScanResultActivity(ScanResultActivity scanResultActivity);
}
