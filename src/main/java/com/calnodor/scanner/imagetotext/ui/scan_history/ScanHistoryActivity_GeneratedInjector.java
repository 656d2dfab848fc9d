/*
 * Declares the single hook through which a ScanHistoryActivity receives its injected members.
 */
package com.calnodor.scanner.imagetotext.ui.scan_history;

public interface ScanHistoryActivity_GeneratedInjector {
  void injectScanHistoryActivity(ScanHistoryActivity scanHistoryActivity);
}
