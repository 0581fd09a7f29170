/*
 * Nests a data class holding twelve read-only strings; Kotlin generates its equals, hashCode,
 * toString and copy.
 */
package com.example.asabri_cli.UiHelper

class JSONParser {
    /**
     * Every field is required and non-null.
     */
    data class Build_Model(
        val MANUFACTURER:String,
        val BRAND:String,
        val PRODUCT:String,
        val MODEL:String,
        val VERSION_RELEASE:String,
        val VERSION_SDK_INT:String,
        val BOARD:String,
        val BOOTLOADER:String,
        val DEVICE:String,
        val HOST:String,
        val FINGERPRINT:String,
        val ID:String
    )
}
