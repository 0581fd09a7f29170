/*
 * Shows a retiree's history list, loaded from an API for the id passed in the launching intent.
 * Every load follows the same path: it shows a loading dialog that cannot be cancelled, turns the
 * current position into a "lat,long" string, and calls HistoryRetired. HistoryRetired also
 * resolves that string to an address, sends the request, and in its callback dismisses the dialog
 * and rebuilds the table through GenerateListHistory. Three tab texts set the shared report_type
 * filter and recolour themselves, and onResume reloads with whatever filter is current.
 */
package com.example.asabri_cli

import android.app.Dialog
import android.content.Intent
import android.location.Address
import android.location.Geocoder
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.MenuItem
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TableLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.example.asabri_cli.LocationHelper.GetLastLocation
import com.example.asabri_cli.UiHelper.Helper.User_Auth
import com.example.asabri_cli.UiHelper.Helper.User_Token
import com.example.asabri_cli.api_model.BaseApiService
import com.example.asabri_cli.api_model.UtilsApi
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException
import java.util.ArrayList
import java.util.Locale

class ListHistoryActivity : AppCompatActivity() {

    /**
     * This field is built from the helper class by calls that pass `this`. Calls to
     * GetLastLocation() with no arguments go to the private function below instead, which rebuilds
     * this field and returns a string.
     */
    lateinit var GetLastLocation: GetLastLocation

    var mApiService: BaseApiService? = null

    lateinit var tv_listhistory_all: TextView
    lateinit var tv_listhistory_enroll: TextView
    lateinit var tv_listhistory_authen: TextView

    lateinit var tl_listhistory_all: TableLayout
    lateinit var lr_listhistory_enroll: LinearLayout

    lateinit var lv_listhistory_enroll: ListView
    lateinit var lv_listhistory_authen: ListView

    var ArrlHistory_geotag: ArrayList<String> = ArrayList()
    var ArrlHistory_status: ArrayList<String> = ArrayList()
    var ArrlHistory_date: ArrayList<String> = ArrayList()
    var ArrlHistory_time: ArrayList<String> = ArrayList()
    var ArrlHistory_type: ArrayList<String> = ArrayList()
    var ArrlHistory_code: ArrayList<String> = ArrayList()

    /**
     * Read from the intent in onCreate. A missing extra becomes the text "null" through toString,
     * and that text is what gets sent.
     */
    var retired_id: String = ""
    /**
     * These paging bounds are sent unchanged with every request; nothing in this class moves them.
     */
    var page_from: String = "0"
    var page_to: String = "10"
    var report_type: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list_history)

        GetLastLocation = GetLastLocation(this)
        mApiService = UtilsApi.getAPIService()

        tv_listhistory_all = findViewById(R.id.tv_listhistory_all)
        tv_listhistory_enroll = findViewById(R.id.tv_listhistory_enroll)
        tv_listhistory_authen = findViewById(R.id.tv_listhistory_authen)

        tl_listhistory_all = findViewById(R.id.tl_listhistory_all)

        //Get Intent Fetch Id
        retired_id = intent.getStringExtra("retired_id").toString()
        // "%" is the value the all tab sends, so the first load uses the same filter as that tab.
        report_type = "%"

        // The dialog cannot be cancelled, so it stays up until one of the HistoryRetired callbacks
        // dismisses it; every callback path does so.
        val progress =  Dialog(this)

        val View = layoutInflater.inflate(R.layout.layout_loading,null)
        progress.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        progress.setCancelable(false)
        progress.setContentView(View)
        progress.show()

        HistoryRetired(progress,User_Auth,User_Token,retired_id,page_from,page_to,report_type,GetLastLocation())

        // Each tab stores its filter in report_type before loading. onResume reads that field, so
        // returning to the screen keeps the last chosen tab's filter.
        tv_listhistory_all.setOnClickListener {
            report_type = "%"

            val lprogress =  Dialog(this)

            val lView = layoutInflater.inflate(R.layout.layout_loading,null)
            lprogress.window!!.setBackgroundDrawableResource(android.R.color.transparent)
            lprogress.setCancelable(false)
            lprogress.setContentView(lView)
            lprogress.show()

            HistoryRetired(lprogress,User_Auth,User_Token,retired_id,page_from,page_to,report_type,GetLastLocation())

            // Only the tapped tab gets the light blue background with white text; the other two go
            // back to white with black text.
            tv_listhistory_enroll.setBackgroundColor(getColor(R.color.white) )
            tv_listhistory_authen.setBackgroundColor(getColor(R.color.white) )
            tv_listhistory_all.setBackgroundColor(getColor(R.color.blue_asabri_light) )

            tv_listhistory_enroll.setTextColor(getColor(R.color.black) )
            tv_listhistory_authen.setTextColor(getColor(R.color.black) )
            tv_listhistory_all.setTextColor(getColor(R.color.white))
        }

        tv_listhistory_enroll.setOnClickListener {
            report_type = "enroll"

            val lprogress =  Dialog(this)

            val lView = layoutInflater.inflate(R.layout.layout_loading,null)
            lprogress.window!!.setBackgroundDrawableResource(android.R.color.transparent)
            lprogress.setCancelable(false)
            lprogress.setContentView(lView)
            lprogress.show()

            HistoryRetired(lprogress,User_Auth,User_Token,retired_id,page_from,page_to,report_type,GetLastLocation())

            tv_listhistory_enroll.setBackgroundColor(getColor(R.color.blue_asabri_light) )
            tv_listhistory_authen.setBackgroundColor(getColor(R.color.white) )
            tv_listhistory_all.setBackgroundColor(getColor(R.color.white) )

            tv_listhistory_enroll.setTextColor(getColor(R.color.white) )
            tv_listhistory_authen.setTextColor(getColor(R.color.black) )
            tv_listhistory_all.setTextColor(getColor(R.color.black))
        }

        tv_listhistory_authen.setOnClickListener {
            report_type = "aut"

            val lprogress =  Dialog(this)

            val lView = layoutInflater.inflate(R.layout.layout_loading,null)
            lprogress.window!!.setBackgroundDrawableResource(android.R.color.transparent)
            lprogress.setCancelable(false)
            lprogress.setContentView(lView)
            lprogress.show()

            HistoryRetired(lprogress,User_Auth,User_Token,retired_id,page_from,page_to,report_type,GetLastLocation())

            tv_listhistory_enroll.setBackgroundColor(getColor(R.color.white) )
            tv_listhistory_authen.setBackgroundColor(getColor(R.color.blue_asabri_light) )
            tv_listhistory_all.setBackgroundColor(getColor(R.color.white) )

            tv_listhistory_enroll.setTextColor(getColor(R.color.black) )
            tv_listhistory_authen.setTextColor(getColor(R.color.white) )
            tv_listhistory_all.setTextColor(getColor(R.color.black))
        }

        setTopBar()
    }

    /**
     * Rebuilds the whole table from the "data" array of a successful response. It is called from
     * the response callback, so it runs on the main thread.
     */
    internal fun GenerateListHistory(JsonA: JSONArray){

        // Clearing first makes each load replace the rows instead of appending to the previous
        // list.
        tl_listhistory_all.removeAllViews()

        // An empty array shows the single empty-history row rather than a blank table.
        if(JsonA.length() == 0){
                val View = layoutInflater.inflate(R.layout.row_history_empty,null)

                tl_listhistory_all.addView(View)
        }else{
                var i = 0
                while(i < JsonA.length()){
                    val trow = layoutInflater.inflate(R.layout.row_history,null)

                    val listhistory_type = trow.findViewById<TextView>(R.id.tv_rowlisthistory_type)
                    val listhistory_code = trow.findViewById<TextView>(R.id.tv_rowlisthistory_code)
                    val listhistory_date = trow.findViewById<TextView>(R.id.tv_rowlisthistory_date)
                    val listhistory_status = trow.findViewById<TextView>(R.id.tv_rowlisthistory_status)
                    val listhistory_geotag = trow.findViewById<TextView>(R.id.tv_rowlisthistory_geotag)

                    // getString throws JSONException if a key is missing. That exception leaves
                    // the loop and is caught in HistoryRetired, so rows added before the bad entry
                    // stay visible.
                    val row_data: JSONObject = JsonA.getJSONObject(i)

                    val mhist_date = row_data.getString("hist_date")
                    val maction_type = row_data.getString("action_type")
                    val moperated_by = row_data.getString("operated_by")
                    val mhist_geoloc = row_data.getString("hist_geoloc")
                    val mhist_address = row_data.getString("hist_address")

                    var type = ""

                    // The action type is matched case-insensitively, and "enr" is tested before
                    // "aut". For example, "Enrollment" gives "E", "AUTH" gives "A", and any other
                    // text gives "O" with the other background.
                    if(maction_type.lowercase().contains("enr"))
                    {
                        listhistory_type.background = getDrawable(R.drawable.bg_listhistory_type_enroll)
                        type = "E"
                    }else if(maction_type.lowercase().contains("aut")){
                        listhistory_type.background = getDrawable(R.drawable.bg_listhistory_type_authen)
                        type = "A"
                    }else{
                        listhistory_type.background = getDrawable(R.drawable.bg_listhistory_type_other)
                        type = "O"
                    }

                    // The geotag cell shows the stored address text, not the raw coordinates read
                    // above.
                    listhistory_geotag.text = mhist_address
                    listhistory_code.text = moperated_by
                    listhistory_date.text = mhist_date
                    listhistory_type.text = type

                    tl_listhistory_all.addView(trow)

                    i++
                }
        }
    }

    /**
     * supportActionBar!! requires a theme with an action bar; without one this throws when
     * onCreate reaches it.
     */
    private fun setTopBar(){
        val mActionBar = supportActionBar!!
        mActionBar.setDisplayHomeAsUpEnabled(true)
        mActionBar.setHomeAsUpIndicator(R.drawable.ic_topaction_bar_back)
        mActionBar.setBackgroundDrawable(getDrawable(R.drawable.frame_topaction_bar))
        mActionBar.setDisplayUseLogoEnabled(true)

        val mTitle = "Riwayat"
        val mSpanTitle = SpannableString(mTitle)
        // The span covers the whole title, from 0 to its length, so all of it is drawn black.
        mSpanTitle.setSpan(ForegroundColorSpan(getColor(R.color.black)), 0, mSpanTitle.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        mActionBar.title = mSpanTitle
    }

    /**
     * Up starts MainActivity and reports the item as handled. Any other item falls through to the
     * superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                startActivity(Intent(this, MainActivity::class.java))
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Builds a fresh helper on each call, so the position is read again for every load. The result
     * is "latitude,longitude" joined by a comma, the shape that getAddress splits back apart.
     */
    private fun GetLastLocation(): String{
        var MLatitude = ""
        var MLongitude = ""
        GetLastLocation = GetLastLocation(this)

        if(GetLastLocation.canGetLocation()){
            MLatitude = GetLastLocation.getLatitude().toString()
            MLongitude = GetLastLocation.getLongitude().toString()
        }else{
            // When no location is available, the settings alert is shown and a fixed coordinate
            // pair is returned, so the request still carries a position.
            GetLastLocation.showSettingsAlert()
            MLatitude = "-6.2569058"
            MLongitude = "106.8692737"
        }

        return "$MLatitude,$MLongitude"
    }

    fun HistoryRetired(dialog: Dialog,authorization:String,token:String,retired_id:String,page_from:String,page_to:String,report_type:String,getLastLocation:String) = Thread {
        // getAddress runs on this worker thread before enqueue, so the Geocoder lookup does not
        // block the main thread; the callbacks come back on the main thread. The API gets the raw
        // "lat,long" string, the Bearer header and the resolved address text.
        mApiService!!.HistoryRetired(token,retired_id,page_from,page_to,report_type,getLastLocation,"Bearer $authorization", getAddress(getLastLocation)).enqueue(object : Callback<ResponseBody> {
            // Success needs both an HTTP success status and a "code" field equal to the string
            // "200". org.json's getString also turns a numeric 200 into "200", so either form in
            // the body passes.
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {

                if (response.isSuccessful) {
                    try {
                        val jsonRESULTS = JSONObject(response.body()!!.string())

                        if (jsonRESULTS.getString("code") == "200") {

                            val JsonA = jsonRESULTS.getJSONArray("data")

                            // The dialog is dismissed before the table is built, so a parse
                            // failure inside GenerateListHistory is caught after the dialog is
                            // already gone.
                            dialog.dismiss()

                            GenerateListHistory(JsonA)
                        } else {
                            // A non-200 code, a failed read of the body, bad JSON and an HTTP
                            // error all only dismiss the dialog, leaving the previous rows as they
                            // were.
                            dialog.dismiss()
                        }
                    } catch (e: IOException) {
                        dialog.dismiss()
                    } catch (e: JSONException) {
                        dialog.dismiss()
                    }
                } else {
                    dialog.dismiss()
                }
            }

            // Network failures behave the same way: the dialog closes and the table is left
            // unchanged.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                dialog.dismiss()
            }
        })
    }.start()

    /**
     * onResume also runs after onCreate, so a first launch starts this load as well as the one in
     * onCreate, each with its own dialog.
     */
    override fun onResume() {
        super.onResume()
        val lprogress =  Dialog(this)

        val lView = layoutInflater.inflate(R.layout.layout_loading,null)
        lprogress.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        lprogress.setCancelable(false)
        lprogress.setContentView(lView)
        lprogress.show()

        HistoryRetired(lprogress,User_Auth,User_Token,retired_id,page_from,page_to,report_type,GetLastLocation())
    }

    /**
     * Converts the "lat,long" string from GetLastLocation into a shortened, human-readable
     * address. For example, "1.5,2.5" splits into 1.5 and 2.5, and the geocoder is asked for at
     * most one result.
     */
    private fun getAddress(GPS: String): String {
       // This fixed text is returned when the geocoder throws IOException or finds no address.
       var geocodeResult_desc = "Jl. Contoh No. 1, Kota Contoh 00000, Indonesia"

        val mLat_Mlong = GPS.split(",")
        val mLat = mLat_Mlong.get(0).toDouble()
        val mLong = mLat_Mlong.get(1).toDouble()

        val geocoder: Geocoder = Geocoder(this, Locale.getDefault())

        val addresses: List<Address> =
            try {
                geocoder.getFromLocation(
                    mLat,  // Here 1 represent max location result to returned, by documents it recommended 1 to 5
                    mLong,
                    1
                )!!
            } catch (ex: IOException) {
                return geocodeResult_desc
            }

        var address = ""

        if (!addresses.isEmpty()) {
            // Only the first address line of the first result is used. It is then cut into comma
            // segments and partly rejoined below.
            address = addresses.get(0).getAddressLine(0)
            val subAddress = address.split(",")
            address = subAddress[0]
            // With five or more comma segments, the first six are kept. With fewer, all of them
            // are.
            if (subAddress.size >= 5) {
                // split drops the commas but keeps each segment's leading space. Rejoining with
                // "," therefore restores the original spacing between the kept parts.
                for(i in 1 until subAddress.size){
                    address = address + "," + subAddress[i]
                    if(i == 5){
                        break
                    }
                }
            }else{
                for(i in 1 until subAddress.size){
                    address = address + "," + subAddress[i]
                    if(i == 3){
                        break
                    }
                }
            }

            geocodeResult_desc = address
        }

        // trim only removes whitespace at the two ends, so spaces after the inner commas stay as
        // they are.
        return geocodeResult_desc.trim()
    }

}
