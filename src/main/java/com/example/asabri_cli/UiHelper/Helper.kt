/*
 * Holds mutable values in a singleton object that callers read and write directly; they last only
 * as long as the process.
 */
package com.example.asabri_cli.UiHelper

import android.graphics.Bitmap
import org.json.JSONObject

object Helper {
    var Arrltutor_name=ArrayList<String>()
    var Arrltutor_image=ArrayList<String>()
    var ip="https://"
    var youtube_url=""
    var version_code=0
    var version_name=""
    var no_nrp=""
    var pen_allow_mlkit=""
    lateinit var pen_allow_autoenroll: String
    var Back=false
    /**
     * Reading this before its first assignment throws.
     */
    lateinit var Last_Picture: Bitmap
    var User_Token=""
    var retired_id=""
    var data_nrp:JSONObject?=null
    var User_Auth=""
    var UserToken=""
    var cam=""
}
