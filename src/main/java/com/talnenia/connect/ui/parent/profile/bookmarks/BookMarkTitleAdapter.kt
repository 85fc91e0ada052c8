/*
 * Lists Bookmark entries by title, one item_bookmark_title row each. onCreateViewHolder passes the
 * click callback into each holder, and bindData shows the title and sends a tap on the row back
 * with that Bookmark.
 */
package com.talnenia.connect.ui.parent.profile.bookmarks

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.abc.connect.R
import com.talnenia.connect.customviews.RegularTextView
import com.talnenia.connect.data.model.bookmark.Bookmark
import kotlinx.android.extensions.LayoutContainer

class BookMarkTitleAdapter(private val repositories: List<Bookmark>, private val onClick: (Bookmark) -> Unit) : RecyclerView.Adapter<BookMarkTitleAdapter.ViewHolder>() {


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(repositories[position])
    }

    override fun getItemCount(): Int = repositories.size

    class ViewHolder(override val containerView: View, val onClick: (Bookmark) -> Unit) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bindData(repository: Bookmark) {
            // The title view is looked up on every bind, because the holder keeps no cached view
            // references.
            containerView.findViewById<RegularTextView>(R.id.bookmark_title).text = repository.title
            // Replacing the listener on each bind keeps a recycled row from reporting the Bookmark
            // it displayed before.
            containerView.setOnClickListener { onClick(repository) }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_bookmark_title, parent, false)
        return ViewHolder(view, onClick)
    }

}
