/*
 * Shows a remote PDF whose URL and title come from the launching intent's "url" and "fileName"
 * extras. onCreate shows a spinner and starts RemotePDFViewPager with this activity as its
 * listener; the outcome arrives in onSuccess or onFailure. Only onSuccess creates the page adapter
 * and adds the pager to the layout, and onDestroy closes that adapter if it was made.
 */
package com.talnenia.connect.views

import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.abc.connect.R
import com.pixplicity.easyprefs.library.Prefs
import es.voghdev.pdfviewpager.library.RemotePDFViewPager
import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter
import es.voghdev.pdfviewpager.library.remote.DownloadFile
import es.voghdev.pdfviewpager.library.util.FileUtil

class ViewPdfActivity : AppCompatActivity(), DownloadFile.Listener {
    var adapter: PDFPagerAdapter? = null
    lateinit var remotePDFViewPager: RemotePDFViewPager
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_pdf)
        // FLAG_SECURE keeps the window out of screenshots and non-secure displays.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)


        val url = intent.getStringExtra("url")
        var title = intent.getStringExtra("fileName")


        findViewById<TextView>(R.id.textvToolbarHeading).text = title
        findViewById<LinearLayout>(R.id.buttonToolbarBack).setOnClickListener {
            super.onBackPressed()
        }


        Log.d("jdoe", url)
        val bar = findViewById<ProgressBar>(R.id.pdfProgress)
        bar.visibility = View.VISIBLE

        // A missing "url" extra throws here.
        initViewer(url!!)
        // The stored "user_id" is shown over the document, or an empty string if none is saved.
        findViewById<TextView>(R.id.tvPdfUserID).text = Prefs.getString("user_id", "")

    }

    override fun onDestroy() {
        super.onDestroy()
        // adapter is still null if the download never succeeded, hence the safe call.
        adapter?.close()
    }

    private fun initViewer(fileUrl: String) {
        remotePDFViewPager = RemotePDFViewPager(
            this,
            fileUrl,
            this)
        // The id is set before onSuccess adds the pager to the layout.
        remotePDFViewPager.id = R.id.pdfViewPager


    }

    override fun onSuccess(url: String?, destinationPath: String?) {
        val bar = findViewById<ProgressBar>(R.id.pdfProgress)
        bar.visibility = View.INVISIBLE
        // The adapter gets the file name extracted from the URL, not destinationPath.
        adapter = PDFPagerAdapter(this, FileUtil.extractFileNameFromURL(url))
        remotePDFViewPager.adapter = adapter
        findViewById<RelativeLayout>(R.id.pdfRoot).addView(remotePDFViewPager,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        Log.d("jdoe", "Success")
    }

    /**
     * On failure the spinner is hidden and a toast is shown, but no pager or adapter is created.
     */
    override fun onFailure(e: Exception?) {
        val bar = findViewById<ProgressBar>(R.id.pdfProgress)
        bar.visibility = View.INVISIBLE
        Log.d("jdoe", "PDF Fail $e")
        Toast.makeText(this, "Error occurred!", Toast.LENGTH_SHORT).show()
    }

    /**
     * Progress is ignored; the spinner stays visible until success or failure.
     */
    override fun onProgressUpdate(progress: Int, total: Int) {
    }

}
