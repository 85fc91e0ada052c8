/*
 * Binds pending follow requests to rows of the friends list layout, one row per ItemFollowing.
 * Each row shows the requester's avatar, name and an "Accept" label. When the avatar is blank, a
 * fixed placeholder URL is loaded instead. Tapping the label passes only the row position to the
 * ChapterSelectListner, and the listener maps it back to a request. The list is read on every
 * bind, never copied.
 */
package com.talnenia.connect.views.follow

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.abc.connect.R
import com.squareup.picasso.Picasso
import com.talnenia.connect.model.follow.ItemFollowing
import com.talnenia.connect.utils.ChapterSelectListner

import de.hdodenhof.circleimageview.CircleImageView

class MyPendingRequestAdapter(
    val context: Context,
    val list: List<ItemFollowing>?,
    private val mListner: ChapterSelectListner
) :
    RecyclerView.Adapter<MyPendingRequestAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v: View = LayoutInflater.from(context).inflate(R.layout.friends_list_adapter, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        // The list must be non-null here; a null list throws when the RecyclerView asks for the
        // count.
        return list!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position:Int){
        val userData=list?.get(position)

        // Each item's by and extras must be non-null, or binding the row throws.
        if (userData!!.by!!.extras!!.avatar.isNullOrBlank()) {
            // Placeholder image when the requester has no avatar
            Picasso.get().load("https://cdn.example/1553536502721.png")
                .into(holder.imgFriend)
        } else {
            // Picasso loads into the recycled holder's image view, so each bind replaces the
            // previous row's request.
            Picasso.get().load(list?.get(position)!!.by!!.extras!!.avatar).into(holder.imgFriend)
        }

        holder.name.text=list!![position]!!.by!!.name
        holder.tvFollow.text="Accept"
        
        holder.tvFollow.setOnClickListener{
            // Captures the position at bind time; if items shift without a rebind, the listener
            // receives a stale index.
            mListner.click(position)
        }
    }

    /**
     * Looks up the three row views once per holder so that rebinding reuses them.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgFriend: CircleImageView=itemView.findViewById(R.id.imgFriend)
        val name = itemView.findViewById<TextView>(R.id.componentName)
        val tvFollow = itemView.findViewById<TextView>(R.id.tvFollow)
    }
}
