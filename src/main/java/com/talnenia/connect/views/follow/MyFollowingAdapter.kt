/*
 * Binds each followed user to a row of the shared friends_list_adapter layout, showing their name
 * and avatar with the follow label hidden.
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
import com.talnenia.connect.model.follow.FollowingItem
import de.hdodenhof.circleimageview.CircleImageView

class MyFollowingAdapter(
    val context: Context, val list: List<FollowingItem?>) : RecyclerView.Adapter<MyFollowingAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(context)
            .inflate(R.layout.friends_list_adapter, parent, false)
        return ViewHolder(itemView)

    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The item, its to field and to.extras must all be non-null, or binding that row throws.
        holder.name.text = list[position]!!.to!!.name

        // An avatar that is null or "" falls back to a fixed image URL, and any other value is
        // loaded as given. Picasso fetches the image asynchronously and sets it on the view when
        // it arrives.
        if (!list[position]!!.to!!.extras!!.avatar.isNullOrEmpty()){
            Picasso.get().load(list[position]!!.to!!.extras!!.avatar).into(holder.imgFriend)
        }else{
            Picasso.get().load("https://files.example/default-avatar.png").into(holder.imgFriend)
        }


        holder.tvFollow.visibility =View.GONE

    }

    /**
     * Looks the child views up once per inflated row, so the bind step only changes their
     * contents.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imgFriend: CircleImageView
        val name: TextView
        val tvFollow : TextView
        init {
            imgFriend = view.findViewById(R.id.imgFriend)
            name = view.findViewById(R.id.componentName)
            tvFollow = view.findViewById(R.id.tvFollow)
        }
    }

}
