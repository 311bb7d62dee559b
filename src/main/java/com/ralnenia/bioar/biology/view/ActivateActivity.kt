/*
 * Scans a QR code with the camera and posts it, with a device identifier, to an activation server;
 * on success it stores the code and opens MainActivity. onCreate makes a ZXingScannerView the
 * content view and checks or requests CAMERA permission on API 23 and above; onResume registers
 * this activity as the result handler and starts the camera, while onPause and onDestroy stop it.
 * When a code is decoded, handleResult stops the preview, shows a non-cancelable wait dialog and
 * sends a JSON body through Volley. The response's numeric code chooses between saving and
 * launching MainActivity, closing with the server's message, or showing a generic failure toast.
 */
package com.ralnenia.bioar.biology.view

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.android.volley.toolbox.Volley
import com.google.zxing.Result
import com.ralnenia.bioar.Utilities.Activation
import com.ralnenia.bioar.biology.PrefManager
import java.util.UUID
import me.dm7.barcodescanner.zxing.ZXingScannerView
import org.json.JSONObject
import se.simbio.encryption.Encryption

class ActivateActivity: AppCompatActivity(), ZXingScannerView.ResultHandler {
    lateinit var mScannerView: ZXingScannerView
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult to
     * tell this request apart.
     */
    val REQUEST_CAMERA: Int = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mScannerView = ZXingScannerView(this)
        mScannerView.setAutoFocus(true)
        setContentView(mScannerView)

        // Runtime permissions exist only from API 23; below that the manifest grant applies and
        // onResume starts the camera directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkPermission()) {
                Toast.makeText(
                    applicationContext,
                    "Permission already granted",
                    Toast.LENGTH_LONG
                ).show()
            } else {
                // The answer arrives asynchronously in onRequestPermissionsResult; when the system
                // dialog closes, the activity resumes and onResume starts the camera if access was
                // granted.
                requestPermission()
            }
        }
    }

    private fun checkPermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            applicationContext,
            Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED;
    }

    private fun requestPermission() {
        ActivityCompat.requestPermissions(
            this as Activity,
            arrayOf(Manifest.permission.CAMERA),
            REQUEST_CAMERA
        )
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>,
                                            grantResults: IntArray) {
        when (requestCode) {
            // grantResults is empty when the request was interrupted; in that case nothing is
            // shown.
            REQUEST_CAMERA ->  if (grantResults.isNotEmpty()) {
                val cameraAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED
                if (cameraAccepted) {
                    Toast.makeText(
                        applicationContext,
                        "Permission Granted. Now you can access camera",
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        showMessageOKCancel("You need to allow access to the permission.")
                    }
                }
            }
        }
    }

    /**
     * OK asks again, which leads back to onRequestPermissionsResult; Cancel closes the activity.
     */
    private fun showMessageOKCancel(message: String) {
        AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton("OK") { dialog, which ->
                requestPermission()
            }
            .setNegativeButton("Cancel") { dialog, which -> finish()
            }
            .create()
            .show()
    }

    override fun handleResult(result: Result) {
        val qrcode = result.text
        // Stopping the preview keeps further scans from reaching handleResult while this request
        // is in flight; the failure branches call resumeCameraPreview.
        mScannerView.stopCameraPreview()

        val builder = AlertDialog.Builder(this)
        builder.setTitle("Activating")
        builder.setMessage("Wait while activating...")
        builder.setCancelable(false)
        builder.show()

        // falls back to a random id when the Android id can't be read
        val imei: String = try {
            Settings.Secure.getString(contentResolver, "android_id")
        } catch (e: Exception) {
            UUID.randomUUID().toString()
        }

        val activateUrl = Activation.serverUrl("https://api.example/api/dtpBiology")
        val queue = Volley.newRequestQueue(this)

        // The body is {"qrcode": <scanned text>, "imei": <device id>}.
        val jsonBody = JSONObject()
        jsonBody.put("qrcode", qrcode)
        jsonBody.put("imei", imei)

        val request = JsonObjectRequest(
            Request.Method.POST, activateUrl,
            jsonBody,
            Response.Listener {response ->
                val message: String = response.getString("message")
                val code: Int = response.getInt("code")
                // For example, {"code":2,"message":"..."} saves the key, starts MainActivity with
                // ACTIVITY set to "activate" and MESSAGE set to the server text, and closes this
                // screen.
                if (code == 2) {
                    // code 2 means that activation is successful
                    // so open main activity
                    val mainIntent = Intent(applicationContext, MainActivity::class.java)
                    mainIntent.putExtra("ACTIVITY", "activate")
                    mainIntent.putExtra("MESSAGE", message)
                    // The key is saved before MainActivity is started, so the stored values are
                    // already written when it opens.
                    saveActivationKey(qrcode, imei)
                    startActivity(mainIntent)
                    finish()
                } else if (code == 0 || code == 1 || code == 3) {
                    finish()
                    mScannerView.resumeCameraPreview(this)
                    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(this, "Activation unsuccessful!", Toast.LENGTH_SHORT).show()
                }
            },
            Response.ErrorListener {
                // Called for network or HTTP errors and for responses that cannot be parsed as
                // JSON.
                finish()
                mScannerView.resumeCameraPreview(this)
                Toast.makeText(this, "Activation unsuccessful!", Toast.LENGTH_SHORT).show()
            }
        )

        // A new request queue is created for each scan; the request runs off the main thread, and
        // its listeners run back on it.
        queue.add(request)
    }

    private fun saveActivationKey(qrcode: String, imei: String) {
        val prefManager = PrefManager(this)
        prefManager.setQRCode(qrcode)
        // 16 bytes matches the AES block size, which the library uses as the IV, while the device
        // id is passed as the salt string.
        val salt = ByteArray(16)
        val encryption: Encryption = Encryption.getDefault(
            "YOUR_ENCRYPTION_KEY",
            imei,
            salt
        )
        // The scanned code is stored twice: in plain form through setQRCode and, encrypted with
        // the key, the device id and the byte array, through setActivationCode.
        val codeToed: String = encryption.encryptOrNull(qrcode)
        prefManager.setActivationCode(codeToed)
    }

    override fun onPause() {
        super.onPause()
        // Releases the camera whenever the activity leaves the foreground; onResume reopens it.
        mScannerView.stopCamera()           // Stop camera on pause
    }

    override fun onResume() {
        super.onResume()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkPermission()) {
                if(mScannerView == null) {
                    mScannerView = ZXingScannerView(this)
                    setContentView(mScannerView)
                }
                // The handler is set before startCamera so that decoded results reach
                // handleResult.
                mScannerView.setResultHandler(this)
                mScannerView.startCamera()
            } else {
                requestPermission()
            }
        } else {
            mScannerView.setResultHandler(this)
            mScannerView.startCamera()          // Start camera on resume
        }
    }

    /**
     * Closes the screen directly instead of running the default back handling.
     */
    override fun onBackPressed() {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the camera again when the activity is destroyed.
        mScannerView.stopCamera()
    }
}
