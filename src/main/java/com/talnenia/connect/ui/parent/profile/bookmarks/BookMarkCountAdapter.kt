/*
 * Shows one row per BookmarkCount, with its count, its id capitalised as the title and an icon
 * chosen from the id. onCreateViewHolder gives each holder the click callback, and bindData fills
 * the row and attaches a listener that returns the tapped entry to the caller.
 */
package com.talnenia.connect.ui.parent.profile.bookmarks

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.abc.connect.R
import com.talnenia.connect.customviews.RegularTextView
import com.talnenia.connect.data.model.bookmark.BookmarkCount
import kotlinx.android.extensions.LayoutContainer

class BookMarkCountAdapter(private val repositories: List<BookmarkCount>, private val onClick: (BookmarkCount) -> Unit) : RecyclerView.Adapter<BookMarkCountAdapter.ViewHolder>() {


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(repositories[position])
    }

    override fun getItemCount(): Int = repositories.size

    class ViewHolder(override val containerView: View, val onClick: (BookmarkCount) -> Unit) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        fun bindData(repository: BookmarkCount) {
            // The count is an Int and must be turned into a string here. Passing an Int straight
            // to a TextView would treat it as a resource id.
            containerView.findViewById<RegularTextView>(R.id.bookmark_count).text = repository.count.toString()
            // capitalize upper-cases only the first character, so "mcq" shows as "Mcq" and
            // "announcement" as "Announcement".
            containerView.findViewById<RegularTextView>(R.id.bookmark_title).text = repository.id.capitalize()

            // Three ids share the MCQ icon. An id outside the five listed sets no icon, so the
            // ImageView keeps whatever the layout or a previously bound row left in it.
            when(repository.id) {
                "subtopic"-> {
                    containerView.findViewById<ImageView>(R.id.imageIcon).setImageResource(R.drawable.ic_mcq)
                }
                "passage"->{
                    containerView.findViewById<ImageView>(R.id.imageIcon).setImageResource(R.drawable.ic_mcq)
                }
                "mcq"->{
                    containerView.findViewById<ImageView>(R.id.imageIcon).setImageResource(R.drawable.ic_mcq)
                }
                "doubt"->{
                    containerView.findViewById<ImageView>(R.id.imageIcon).setImageResource(R.drawable.doubts_icon)
                }
                "announcement"->{
                    containerView.findViewById<ImageView>(R.id.imageIcon).setImageResource(R.drawable.ic_announcement_dark)
                }


            }

            // The listener is reset on every bind, so taps on a recycled row report the entry it
            // now shows.
            containerView.setOnClickListener { onClick(repository) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_bookmark_count, parent, false)
        return ViewHolder(view, onClick)
    }

}
