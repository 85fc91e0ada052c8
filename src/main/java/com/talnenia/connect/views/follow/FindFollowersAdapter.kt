/*
 * FindFollowers supplies the listener and maps the reported position back to its own list. The
 * follow label comes from status, and only the fallthrough case gets a button handler. A tap on a
 * row opens OtherUsersProfileActivity with the person's id under "uid".
 */
package com.talnenia.connect.views.follow

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.abc.connect.R
import com.squareup.picasso.Picasso
import com.talnenia.connect.model.follow.PeopleItem
import com.talnenia.connect.utils.ChapterSelectListner
import com.talnenia.connect.views.profile.OtherUsersProfileActivity
import de.hdodenhof.circleimageview.CircleImageView

/**
 * Rows of people found; the button follows a person not yet asked, and a row opens his profile.
 */
class FindFollowersAdapter(
    val context: Context,
    val list: List<PeopleItem>,
    private val mListner: ChapterSelectListner
) : RecyclerView.Adapter<FindFollowersAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.friends_list_adapter, parent, false))
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val person = list[position]
        holder.name.text = person.name
        // A null extras, or a null or blank avatar, loads the fixed default image instead.
        if (person.extras?.avatar.isNullOrBlank()) {
            Picasso.get().load("https://files.example/default-avatar.png").into(holder.imgFriend)
        } else {
            // The !! holds: if extras had been null, the check above would have been true.
            Picasso.get().load(person.extras!!.avatar).into(holder.imgFriend)
        }
        // Cleared first because holders are reused: a row that showed Follow must not keep its
        // handler once bound to a Requested or Following person.
        holder.tvFollow.setOnClickListener(null)
        when (person.status) {
            "pending" -> holder.tvFollow.text = "Requested"
            "accepted" -> holder.tvFollow.text = "Following"
            else -> {
                holder.tvFollow.text = "Follow"
                // position is the bound position, which FindFollowers uses to index the list it
                // passed in.
                holder.tvFollow.setOnClickListener { mListner.click(position) }
            }
        }
        holder.itemView.setOnClickListener {
            // person.id may be null; it is put as the extra either way.
            context.startActivity(Intent(context, OtherUsersProfileActivity::class.java).putExtra("uid", person.id))
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgFriend: CircleImageView = itemView.findViewById(R.id.imgFriend)
        val name: TextView = itemView.findViewById(R.id.componentName)
        val tvFollow: TextView = itemView.findViewById(R.id.tvFollow)
    }
}
