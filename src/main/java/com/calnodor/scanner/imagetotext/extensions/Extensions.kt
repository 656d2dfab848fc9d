/*
 * Provides small helpers for view visibility, runtime permission checks through EasyPermissions,
 * and an internet check on the active network.
 */
package com.calnodor.scanner.imagetotext.extensions

import android.Manifest
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View

import pub.devrel.easypermissions.EasyPermissions

fun View.show() {
    visibility = View.VISIBLE
}

/**
 * GONE also gives up the view's layout space, unlike invisible below, which keeps it.
 */
fun View.hide() {
    visibility = View.GONE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

/**
 * Only checks whether the permission is granted; it never requests it.
 */
fun Context.hasCameraPermission(): Boolean =
    EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)

fun Context.hasWriteExternalStoragePermission(): Boolean =
    EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)

/** True when the active network has internet access. */
fun Context.networkConnected(): Boolean {
    val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // activeNetwork is null when nothing is connected, and getNetworkCapabilities then yields
    // null.
    val capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
    // Comparing with true turns null capabilities into false. The capability means the network
    // offers internet, not that access was validated.
    return capabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true
}
