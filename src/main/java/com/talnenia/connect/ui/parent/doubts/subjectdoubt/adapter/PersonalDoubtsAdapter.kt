/*
 * Shows Doubt entries in RecyclerView rows inflated from item_doubt_personal. Binding follows the
 * same path as DoubtsAdapter: create a holder with the click callback, then bindData for each
 * position with the shared view model and image helper. The avatar handling differs: a null avatar
 * clears the image instead of loading a default. The bookmark icon is reset from the
 * ic_bookmark_outline resource rather than from a captured drawable.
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

class PersonalDoubtsAdapter(private val doubtsList: List<Doubt>, private val doubtsViewModel: DoubtsViewModel, private val imageHelper: ImageHelper, private val onClick: (Doubt) -> Unit) : RecyclerView.Adapter<PersonalDoubtsAdapter.ViewHolder>() {

    override fun onBindViewHolder(holder: PersonalDoubtsAdapter.ViewHolder, position: Int) {
        holder.bindData(doubtsList[position],doubtsViewModel,imageHelper)
    }

    override fun getItemCount(): Int {
        return doubtsList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PersonalDoubtsAdapter.ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_doubt_personal, parent, false),
            onClick
        )
    }

    class ViewHolder(override val containerView: View, val onClick: (Doubt) -> Unit) : RecyclerView.ViewHolder(containerView), LayoutContainer{


        fun bindData(repository: Doubt, doubtsViewModel: DoubtsViewModel, imageHelper: ImageHelper) {

            // The image is loaded and made visible only when it is non-null and longer than two
            // characters, for example "abc". Otherwise, for example with "ab", it is set to GONE.
            if(repository.image!=null && repository.image.length>2){
                imageHelper.loadDoubtImage(containerView.findViewById<ImageView>(R.id.doubt_image),repository.image)
                containerView.findViewById<ImageView>(R.id.doubt_image).visibility = View.VISIBLE
            }else{
                containerView.findViewById<ImageView>(R.id.doubt_image).visibility = View.GONE
            }
            containerView.findViewById<TextView>(R.id.doubt_title).text = repository.title
            containerView.findViewById<TextView>(R.id.doubt_desc).text = repository.description
            containerView.findViewById<TextView>(R.id.userName).text = repository.askedBy.name
            containerView.findViewById<RelativeTimeTextView>(R.id.timestamp).setReferenceTime(TimeUtility.convertTimeToMillisec(repository.created_at))
            // There are three avatar cases: a non-empty string loads that avatar, an empty string
            // loads the default image, and null clears the view.
            if(repository.askedBy.avatar!=null){
                if(repository.askedBy.avatar!=""){
                    Picasso.get()
                        .load(repository.askedBy.avatar)
                        .into(containerView.findViewById<CircleImageView>(R.id.userImage))
                }else{
                    Picasso.get()
                        .load("https://files.example/default_avatar.png")
                        .into(containerView.findViewById<CircleImageView>(R.id.userImage))
                }

            }else{
                // Cancelling first stops an earlier load into this recycled view from finishing
                // later and overwriting the cleared image with another Doubt's avatar.
                Picasso.get().cancelRequest(containerView.findViewById<CircleImageView>(R.id.userImage))
                containerView.findViewById<CircleImageView>(R.id.userImage).setImageDrawable(null)
            }

            // This is reset on every bind because a recycled holder may still show ic_bookmarked
            // from a tap on a different Doubt.
            containerView.findViewById<ImageView>(R.id.markBookmark).setImageResource(R.drawable.ic_bookmark_outline)
            containerView.findViewById<ImageView>(R.id.markBookmark).setOnClickListener {
                // The map holds bookmarkId as the doubt id, category "doubt" and comments as the
                // title, and it is built fresh on each tap. The icon changes right after the call,
                // not from any result the call reports.
                var deleteDoubt = HashMap<String,Any?>()
                deleteDoubt["bookmarkId"]= repository.id
                deleteDoubt["category"]= "doubt"
                deleteDoubt["comments"]= repository.title
                doubtsViewModel.storeBookMarkOnServer(deleteDoubt)
                containerView.findViewById<ImageView>(R.id.markBookmark).setImageResource(R.drawable.ic_bookmarked)
            }

            // A tap anywhere on the row outside the bookmark icon passes the bound Doubt to the
            // callback given when the adapter was created.
            containerView.setOnClickListener { onClick(repository) }



        }
    }
}
