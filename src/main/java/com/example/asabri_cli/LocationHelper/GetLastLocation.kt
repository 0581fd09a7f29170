/*
 * Looks up a position once, when the object is made, and keeps it for callers to read. The lookup
 * needs ACCESS_FINE_LOCATION already granted, so an instance made before the user answers the
 * permission request finds nothing; make a new one afterwards. showSettingsAlert offers the system
 * location settings when no position was found.
 */
package com.example.asabri_cli.LocationHelper

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.provider.Settings
import androidx.core.content.ContextCompat

/**
 * Reads the last known location once, when the location permission is granted and a provider is
 * on.
 */
class GetLastLocation(private val mContext: Context) {

    /**
     * Stays false, with both coordinates at 0.0, when the permission is missing or no enabled
     * provider has a last fix; 0.0 is a real coordinate, so check this first.
     */
    private var canGetLocation = false
    private var latitude = 0.0
    private var longitude = 0.0

    init {
        val locationManager = mContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // GPS is tried before the network provider; the first non-null fix wins and the loop
            // stops.
            for (provider in listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)) {
                val location = if (locationManager.isProviderEnabled(provider)) locationManager.getLastKnownLocation(provider) else null
                if (location != null) {
                    latitude = location.latitude
                    longitude = location.longitude
                    canGetLocation = true
                    break
                }
            }
        }
    }

    fun canGetLocation(): Boolean = canGetLocation

    fun getLatitude(): Double = latitude

    fun getLongitude(): Double = longitude

    fun showSettingsAlert() {
        AlertDialog.Builder(mContext)
            .setTitle("Lokasi tidak aktif")
            .setMessage("Aktifkan lokasi di pengaturan?")
            .setPositiveButton("Pengaturan") { _, _ ->
                mContext.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            }
            .setNegativeButton("Batal") { dialog, _ -> dialog.cancel() }
            .show()
    }
}
