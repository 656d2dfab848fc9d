/*
 * Top-level compile-time string constants shared across the package: ad unit identifiers paired
 * with test variants, extra keys, and period labels.
 */
package com.calnodor.scanner.imagetotext.utilities

const val AD_UNIT_ID =  "YOUR_AD_UNIT_ID"
const val TEST_AD_UNIT_ID = "ca-app-pub-3940256099942544/9214589741"

const val INTERSTITIAL_AD_UNIT_ID="YOUR_INTERSTITIAL_AD_UNIT_ID"
const val TEST_INTERSTITIAL_AD_UNIT_ID = "ca-app-pub-3940256099942544/1033173712"

/**
 * Each of these keys has its own constant name as its value.
 */
const val EXTRA_SCAN_HISTORY="EXTRA_SCAN_HISTORY"
const val EXTRA_TEXT_RESULT="EXTRA_TEXT_RESULT"

const val WEEKLY = "weekly"
const val MONTHLY = "monthly"
const val THREE_MONTHS = "three_months"
