/*
 * Holds analytics event names as compile-time string constants, so callers log a fixed set of
 * names rather than free text.
 */
package com.calnodor.scanner.imagetotext.analytics

object UserEvent {
    /**
     * Each value is the exact name sent to analytics, so changing a value records later events
     * under a different name from earlier ones.
     */
    const val OPEN_PLAY_STORE = "openPlayStore"

    const val CAMERA_SCAN = "cameraScan"
    const val PICK_PHOTO = "pickPhoto"
    const val PHOTO_SCAN = "photoScan"
    const val REMOVE_ADS_MAIN = "removeAdsMain"
    const val OPEN_SETTING = "openSetting"
    const val OPEN_PREMIUM = "openPremium"
    const val OPEN_EDIT_TEXT = "openEditText"
    const val SHARE_TEXT = "shareText"
    const val CLOUD_RECOGNIZE = "cloudRecognize"
    const val REMOVE_ADS_EDIT = "removeAdsEdit"
    const val REMOVE_ADS_RESULT = "removeAdsResult"
    const val ONE_MONTH = "oneMonth"
    const val THREE_MONTHS = "threeMonths"
    const val ONE_WEEK = "oneWeek"
    const val SHOW_HISTORY = "showHistory"
    const val OPEN_HISTORY_ITEM = "openHistoryItem"
    const val REMOVE_ADS_HISTORY = "removeAdsHistory"
    const val RATE_APP_REQUEST = "rateAppRequest"
    const val ONE_STAR = "oneStar"
    const val TWO_STAR = "twoStar"
    const val THREE_STAR = "threeStar"
    const val FOUR_STAR = "fourStar"
}
