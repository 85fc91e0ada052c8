/*
 * Binds each follower to a row of the shared friends_list_adapter layout, showing the follower's
 * name beside a fixed image and hiding the follow label.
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
import com.talnenia.connect.model.follow.FollowersItem
import de.hdodenhof.circleimageview.CircleImageView

class MyFollowersAdapter(
    val context: Context,
    val list: List<FollowersItem?>
) : RecyclerView.Adapter<MyFollowersAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(context)
            .inflate(R.layout.friends_list_adapter, parent, false)
        return ViewHolder(itemView)

    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Each item and its by field must be non-null, or binding that row throws. The image URL is
     * the same for every row and is not taken from the item.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvFollow.visibility =View.GONE
        holder.name.text = list[position]!!.by!!.name
        Picasso.get().load("https://files.example/default-avatar.png").into(holder.imgFriend)
    }

    /**
     * Looks the three child views up once per inflated row, so rebinding a recycled row only
     * changes their contents.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imgFriend: CircleImageView
        val name: TextView
        val tvFollow: TextView
        init {
            imgFriend = view.findViewById(R.id.imgFriend)
            name = view.findViewById(R.id.componentName)
            tvFollow = view.findViewById(R.id.tvFollow)
        }
    }

}
