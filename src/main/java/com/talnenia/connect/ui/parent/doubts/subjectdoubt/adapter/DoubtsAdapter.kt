/*
 * Shows a list of Doubt entries as RecyclerView rows inflated from item_doubt. Each row shows an
 * optional image, the title, the description, the asker's name and avatar, and a relative
 * timestamp. onCreateViewHolder inflates a row and gives the ViewHolder the row-click callback.
 * onBindViewHolder passes the Doubt at that position, the shared view model and the image helper
 * to bindData. Tapping the bookmark icon sends a bookmark map through the view model, and tapping
 * the rest of the row calls onClick with that Doubt.
 */
package com.talnenia.connect.ui.parent.doubts.subjectdoubt.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.abc.connect.R
import com.github.curioustechizen.ago.RelativeTimeTextView
import com.squareup.picasso.Picasso
import com.talnenia.connect.data.model.doubts.Doubt
import com.talnenia.connect.ui.parent.doubts.DoubtsViewModel
import com.talnenia.connect.utils.ImageHelper
import com.talnenia.connect.utils.TimeUtility

import de.hdodenhof.circleimageview.CircleImageView

import kotlinx.android.extensions.LayoutContainer

class DoubtsAdapter(private val doubtsList: List<Doubt>, private val doubtViewModel: DoubtsViewModel, private val imageHelper: ImageHelper, private val onClick: (Doubt) -> Unit) : RecyclerView.Adapter<DoubtsAdapter.ViewHolder>() {

    override fun onBindViewHolder(holder: DoubtsAdapter.ViewHolder, position: Int) {
        holder.bindData(doubtsList[position],doubtViewModel,imageHelper)
    }

    override fun getItemCount(): Int {
        return doubtsList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DoubtsAdapter.ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_doubt, parent, false),onClick)
    }

    class ViewHolder(override val containerView: View, val onClick: (Doubt) -> Unit) : RecyclerView.ViewHolder(containerView), LayoutContainer{

        /**
         * Captured once, when the holder is created, from the drawable the layout starts with.
         * Holders are recycled, so each bind restores this icon. Without that, a row reused after
         * a bookmark tap would still show ic_bookmarked for a different Doubt.
         */
        private val defaultBookmarkIcon = containerView.findViewById<ImageView>(R.id.markBookmark_one).drawable


        fun bindData(repository: Doubt, doubtViewModel: DoubtsViewModel, imageHelper: ImageHelper) {

            // The image shows only when it is non-null and longer than two characters: "abc" is
            // loaded and shown, while "ab" or null hides the view with GONE.
            if(repository.image!=null && repository.image.length>2){
                imageHelper.loadDoubtImage(containerView.findViewById<ImageView>(R.id.doubt_image),repository.image)
                containerView.findViewById<ImageView>(R.id.doubt_image).visibility = View.VISIBLE
            }else{
                containerView.findViewById<ImageView>(R.id.doubt_image).visibility = View.GONE
            }
            containerView.findViewById<TextView>(R.id.doubt_title).text = repository.title
            containerView.findViewById<TextView>(R.id.doubt_desc).text = repository.description
            containerView.findViewById<TextView>(R.id.userName).text = repository.askedBy.name
            // created_at is turned into epoch milliseconds and set as the reference time, and the
            // widget then shows the text relative to now.
            containerView.findViewById<RelativeTimeTextView>(R.id.timestamp).setReferenceTime(TimeUtility.convertTimeToMillisec(repository.created_at))
            // A null or empty avatar falls back to a fixed default image. Loading into the view on
            // every bind replaces whatever avatar a recycled row showed before.
            if(repository.askedBy.avatar!=null && repository.askedBy.avatar!=""){
                Picasso.get()
                    .load(repository.askedBy.avatar)
                    .into(containerView.findViewById<CircleImageView>(R.id.userImage))
            }else{
                Picasso.get()
                    .load("https://files.example/default_avatar.png")
                    .into(containerView.findViewById<CircleImageView>(R.id.userImage))
            }

            containerView.findViewById<ImageView>(R.id.markBookmark_one).setImageDrawable(defaultBookmarkIcon)

            // The listener is set again on each bind so it captures the Doubt now bound to this
            // row, not the one bound before recycling.
            containerView.findViewById<ImageView>(R.id.markBookmark_one).setOnClickListener {

                // The map sends bookmarkId as the doubt id, category as "doubt" and comments as
                // the title. The icon switch below follows the call directly and does not depend
                // on anything the call returns.
                var deleteDoubt = HashMap<String,Any?>()
                deleteDoubt["bookmarkId"]= repository.id
                deleteDoubt["category"]= "doubt"
                deleteDoubt["comments"]= repository.title
                doubtViewModel.storeBookMarkOnServer(deleteDoubt)
                containerView.findViewById<ImageView>(R.id.markBookmark_one).setImageResource(R.drawable.ic_bookmarked)
            }

            containerView.setOnClickListener { onClick(repository) }



        }
    }
}
