/*
 * Loads the files of one folder and shows them in a list where each entry can be opened as a PDF
 * or downloaded. onCreate reads the folder id from the intent and starts the request. The response
 * callback builds MyContentFilesAdapter with a ContentInterface whose open and download handlers
 * read from the response captured in that callback. download stores the chosen URL in downloadList
 * before it checks storage permission, so onRequestPermissionsResult can start that same download
 * once the user answers the permission dialog.
 */
package com.talnenia.connect.views

import android.Manifest
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.webkit.MimeTypeMap
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.abc.connect.R
import com.pixplicity.easyprefs.library.Prefs
import com.webengage.sdk.android.Analytics
import com.talnenia.connect.model.content.ReqFolderWiseContent
import com.talnenia.connect.model.content.RespFolderWiseContent
import com.talnenia.connect.retrofit.ApiUtils
import com.talnenia.connect.retrofit.UserService
import com.talnenia.connect.utils.CheckPermission
import com.talnenia.connect.utils.FileDownloader

import java.io.File

import org.koin.android.ext.android.inject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MyContentFilesActivity : AppCompatActivity() {

    private val weAnalytics: Analytics by inject()
    var folder: String = ""
    val userService: UserService = ApiUtils.userService
    /**
     * Holds the URL from the last download tap and is shared between download and
     * onRequestPermissionsResult.
     */
    var downloadList = kotlin.collections.ArrayList<String>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_content_files)
        // The "folderid" extra is required: if it is absent, the !! throws and the screen does not
        // open.
        folder = intent.getStringExtra("folderid")!!
        callFolderWiseContentApi(folder)
        weAnalytics.screenNavigated("Student Content Library")
        findViewById<TextView>(R.id.tvToolbarHeading).text="Content"
        findViewById<LinearLayout>(R.id.btToolbarBack).setOnClickListener {
            super.onBackPressed()
        }
    }

    /**
     * Sends the folder id asynchronously, and the list is filled only when the server answers with
     * status 200.
     */
    fun callFolderWiseContentApi(f: String) {
        // Builds the Authorization value from the stored token, falling back to a single space
        // when none is saved.
        val token = "Bearer " + Prefs.getString("token", " ")
        val req = ReqFolderWiseContent()
        req.folderId = f
        userService.fetchFolderWiseContent(token, req).enqueue(object :
            Callback<List<RespFolderWiseContent>> {
            // Failures are logged and a message is shown; the list stays empty.
            override fun onFailure(call: Call<List<RespFolderWiseContent>>, t: Throwable) {
                Log.i("failed", "failed")
                Toast.makeText(
                    this@MyContentFilesActivity,
                    "Could not load files. Please try again.",
                    Toast.LENGTH_SHORT
                ).show()
            }

            override fun onResponse(
                call: Call<List<RespFolderWiseContent>>,
                response: Response<List<RespFolderWiseContent>>
            ) {
                // Any other status code leaves the RecyclerView without an adapter and shows no
                // message.
                if (response.code() == 200) {
                    val resp = response.body()
                    val adapter: MyContentFilesAdapter?
                    findViewById<RecyclerView>(R.id.rvFiles).layoutManager =
                        LinearLayoutManager(this@MyContentFilesActivity)
                    // A null body gives a null adapter, so the list stays empty.
                    adapter = resp?.let {
                        MyContentFilesAdapter(this@MyContentFilesActivity, it,
                            object : ContentInterface {
                                override fun open(pos: Int) {
                                    // pos indexes the files of the first folder in the response,
                                    // resp[0], not element pos of resp itself.
                                    val url = resp[0].files!![pos]!!.url!!
                                    val link = Uri.parse(url)
                                    val ext = resp[0].files!![pos]!!.url!!
                                    // A file is opened only when the extension returned by
                                    // getMimeType is exactly "pdf", and a tap on any other file
                                    // does nothing.
                                    if (getMimeType(
                                            this@MyContentFilesActivity,
                                            link
                                        ) == "pdf") {

                                        Log.d("sam", "Opening pdf...")


                                        // A missing id, name or url is sent to analytics as an
                                        // empty string rather than left out.
                                        val file_details = LinkedHashMap<String, String>()
                                        file_details["file_id"] = resp[0].files?.get(pos)?._id ?: ""
                                        file_details["file_name"] =
                                            resp[0].files?.get(pos)?.name ?: ""
                                        file_details["file_link"] =
                                            resp[0].files?.get(pos)?.url ?: ""
                                        weAnalytics.track("View Content", file_details)

                                        val intent = Intent(this@MyContentFilesActivity, ViewPdfActivity::class.java).apply {
                                            putExtra(
                                                "url", resp[0].files!![pos]!!.url!!
                                            )
                                            // The file name is the text after the last slash, so a
                                            // url ending in /notes/ch1.pdf gives ch1.pdf. With no
                                            // slash, lastIndexOf returns -1 and the whole url is
                                            // used.
                                            val x:Int=ext.lastIndexOf('/')+1
                                            putExtra("fileName",ext.substring(x))
                                        }
                                        startActivity(intent)
                                    }
                                }

                                override fun download(pos: Int) {

                                    // Clearing first keeps downloadList at one URL, the file
                                    // tapped last.
                                    downloadList.clear()
                                    downloadList.add(resp[0].files!![pos]!!.url!!)
                                    val file_details = LinkedHashMap<String, String>()
                                    file_details["file_id"] = resp[0].files?.get(pos)?._id ?: ""
                                    file_details["file_name"] = resp[0].files?.get(pos)?.name ?: ""
                                    file_details["file_link"] = resp[0].files?.get(pos)?.url ?: ""
                                    weAnalytics.track("Download Content", file_details)


                                    val perm: Boolean =
                                        CheckPermission.readAndWriteExternalStorage(
                                            this@MyContentFilesActivity
                                        )
                                    // If permission is already held, the download starts now;
                                    // otherwise it waits for onRequestPermissionsResult.
                                    if (perm) {
                                        if (downloadList.isNotEmpty()) {
                                            FileDownloader.downloadAll(
                                                downloadList,
                                                this@MyContentFilesActivity
                                            )
                                            Toast.makeText(
                                                this@MyContentFilesActivity,
                                                "Downloading ...",
                                                Toast.LENGTH_SHORT
                                            ).show()
                                        }
                                    } else {
                                        // Below API 23 no runtime request is made, so a tap
                                        // without permission ends with no download and no message.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            requestPermissions(
                                                arrayOf(
                                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                    Manifest.permission.READ_EXTERNAL_STORAGE
                                                ),
                                                1
                                            )
                                        }
                                    }
                                }
                            }
                        )
                    }
                    findViewById<RecyclerView>(R.id.rvFiles).adapter = adapter
                }
            }
        })
    }

    /**
     * Whatever the request code, the first grant result decides the outcome. A grant downloads
     * whatever downloadList holds from the last tap, and a denial or an empty result shows a
     * toast.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (grantResults.isNotEmpty()) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED
            ) {
                Log.i("grant", "${grantResults[0]}")
                FileDownloader.downloadAll(downloadList, this)
            } else {
                Toast.makeText(this, "Write Access Denied", Toast.LENGTH_SHORT).show()
            }
        } else {
            Toast.makeText(this, "Write Access Denied", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Returns a file extension, not a full MIME type. For content URIs, the resolver's MIME type
     * is mapped back to an extension. For other URIs, the path is turned into a file URI and the
     * extension taken from it, so a path ending in ch1.pdf gives pdf.
     */
    fun getMimeType(context: Context, uri: Uri): String {
        val mimeType: String
        mimeType = if (ContentResolver.SCHEME_CONTENT == uri.scheme) {
            val cr = context.contentResolver
            val mimeTypeMap = MimeTypeMap.getSingleton()
            // The !! throws when the resolver's type maps to no extension.
            mimeTypeMap.getExtensionFromMimeType(cr.getType(uri))!!
        } else {
            MimeTypeMap.getFileExtensionFromUrl(
                Uri.fromFile(File(uri.path)).toString()
            )
        }
        return mimeType
    }

    /**
     * Implemented in the response callback, and each method receives a position into the first
     * folder's file list.
     */
    interface ContentInterface {
        fun open(pos: Int)
        fun download(pos: Int)
    }
}
