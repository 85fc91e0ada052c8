/*
 * Shows the user's bookmarks in one of two modes, picked by a boolean intent extra: a list of
 * categories with counts, or the bookmark titles of one category. In either mode it asks the
 * injected view model to load data and then observes its LiveData for the list, the loading state
 * and errors. Tapping a category starts this same activity again with the flag set and the
 * category id.
 */
package com.talnenia.connect.ui.parent.profile.bookmarks

import android.os.Bundle
import android.view.View.GONE
import android.view.View.VISIBLE
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.abc.connect.R
import com.talnenia.connect.ui.parent.profile.ProfileViewModel
import com.talnenia.connect.utils.ToolbarHelper
import com.talnenia.connect.utils.Utils
import kotlinx.android.synthetic.main.activity_bookmarks.*
import org.koin.android.ext.android.inject

class BookmarksActivity : AppCompatActivity() {

    /**
     * Injected through Koin; it both starts the requests and exposes the LiveData observed below.
     */
    private val profileViewModel: ProfileViewModel by inject()
    private val toolbarHelper: ToolbarHelper by inject()

    lateinit var bookMarkCountAdapter: BookMarkCountAdapter
    private val utils:Utils by inject()

    /**
     * The same key is read at launch and written when a category is tapped, so both sides must use
     * this field.
     */
    private val loadCatBookMark = "loadCat"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bookmarks)
        toolbarHelper.setToolbarBackButton(this, "Bookmarks", true)
        // If the extra is missing it defaults to false, so a plain launch shows the category
        // counts.
        if (intent.getBooleanExtra(loadCatBookMark, false)) {
            val id = intent.getStringExtra("id")
            profileViewModel.getBookMarkByCategory(id)
            profileViewModel.bookmarkListData().observe(this) {
                // A null or empty result shows an error and closes the screen instead of showing
                // an empty list.
                if (it.isNullOrEmpty()){
                    utils.showError("No Bookmark data found")
                    finish()
                }else{
                    // Any exception while building the title list closes the screen without a
                    // message.
                    try {
                        // The click handler is empty, so tapping a title does nothing.
                        val bookMarkTitleAdapter = BookMarkTitleAdapter(it) { }
                        bookmarks_count.layoutManager = LinearLayoutManager(applicationContext)
                        bookmarks_count.adapter = bookMarkTitleAdapter
                    }catch (_:Exception){
                        finish()
                    }
                }
            }
            // Any emission hides the progress bar, whatever value it carries.
            profileViewModel.profileLoader().observe(this) {
                progressBar.visibility = GONE
            }
            profileViewModel.profileError().observe(this) {
                utils.showError(it)
            }

        } else {
            profileViewModel.getAllBookmarkCount()
            profileViewModel.bookmarkCountData().observe(this) {
                // An empty result shows the failure image, but the empty adapter is still
                // attached.
                if(it.isEmpty()) imgFailure.visibility = VISIBLE

                // Tapping a category reopens this screen showing that category's bookmarks
                bookMarkCountAdapter = BookMarkCountAdapter(it) { book ->
                    val bundle = Bundle()
                    bundle.putBoolean(loadCatBookMark, true)
                    bundle.putString("id", book.id)
                    utils.startNewActivity(this,bundle,BookmarksActivity::class.java)
                }
                bookmarks_count.layoutManager = LinearLayoutManager(applicationContext)
                bookmarks_count.adapter = bookMarkCountAdapter
            }
            profileViewModel.profileLoader().observe(this) {
                progressBar.visibility = GONE
            }
            profileViewModel.profileError().observe(this) {
                utils.showError(it)
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        profileViewModel.disposeElements()
    }
}
