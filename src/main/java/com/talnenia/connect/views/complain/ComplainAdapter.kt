/*
 * Shows a list of strings as a two-sided chat. Each row's position picks a view type, that type
 * picks which layout is inflated, and binding fills the row's text and hides its extra layout.
 * Rows are read from newList, which starts as the same list object passed in.
 */
package com.talnenia.connect.views.complain

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.abc.connect.R
import com.talnenia.connect.utils.ChapterSelectListner

import de.hdodenhof.circleimageview.CircleImageView

class ComplainAdapter(
    val context: Context, var list: MutableList<String>,
    private val mListner: ChapterSelectListner
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * These are the view-type codes returned by getItemViewType and compared in
     * onCreateViewHolder; any value other than ME gets the reply layout.
     */
    var ME: Int = 101
    var YOU = 102
    /**
     * This points at the same MutableList as list, not a copy, so changes made through either name
     * show up in getItemCount and binding.
     */
    var newList = list

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == ME) {
            val view = LayoutInflater.from(context).inflate(R.layout.mine_chat_layout, parent, false)

            MineViewHolder(view)
        } else {
            YoursViewHolder(
                LayoutInflater.from(context).inflate(R.layout.your_chat_layout, parent, false)
            )
        }
    }

    override fun getItemCount(): Int {
        return newList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This branches on the holder's class rather than the view type, which matches because
        // MineViewHolder is created only for ME.
        when (holder) {
            is MineViewHolder -> {
                holder.tvChatMine.setText(newList.get(position))
                holder.lay.visibility = View.GONE
            }
            is YoursViewHolder -> {
                // The reply avatar is hidden on every bind, so no row shows a user image.
                holder.imgUser.visibility = View.GONE
                holder.tvChatYour.setText(newList.get(position))
                holder.lay.visibility = View.GONE
            }
        }


    }


    // Positions 0, 2 and 4 are shown as own messages, the rest as replies
    override fun getItemViewType(position: Int): Int {
        // For example, position 3 returns YOU and gets a YoursViewHolder, and every row from index
        // 5 onward is shown as a reply.
        return if (position == 2 || position == 0 || position == 4) {
            ME
        } else {
            YOU
        }

    }

    class MineViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Both holders look up the same tvChat id, each in its own inflated layout.
         */
        val tvChatMine: TextView = itemView.findViewById(R.id.tvChat)
        val imguser: CircleImageView = itemView.findViewById(R.id.imgMyUser)
        val lay: LinearLayout = itemView.findViewById(R.id.llmLayout)


    }


    class YoursViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvChatYour: TextView = itemView.findViewById(R.id.tvChat)
        val imgUser: CircleImageView = itemView.findViewById(R.id.imgUser)
        val lay: LinearLayout = itemView.findViewById(R.id.llylayout)


    }

    fun updateList(mlist: MutableList<String>) {
    }
}
