/*
 * Entry screen: the history button opens the history list for the typed retired id, the face
 * button opens the face check, and location permissions are requested as the screen is created.
 */
package com.example.asabri_cli

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.fendevia.LivePreviewActivity

class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        val et_main_retired_id = findViewById<EditText>(R.id.et_main_retired_id)

        findViewById<Button>(R.id.btn_main_history).setOnClickListener {
            val intent = Intent(this, ListHistoryActivity::class.java)
            // The field is read at click time, so the id typed last is sent; an empty field sends
            // an empty string.
            intent.putExtra("retired_id", et_main_retired_id.text.toString())
            startActivity(intent)
        }

        findViewById<Button>(R.id.btn_main_face).setOnClickListener {
            startActivity(Intent(this, LivePreviewActivity::class.java))
        }

        // GetLastLocation reads the last known location only once this is granted.
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), 1)
    }
}
