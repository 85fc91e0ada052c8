/*
 * Lists content folders by name and sends taps on a folder to one of two places. A tap on the row
 * opens AdminContentListActivity with the folder's name and id as intent extras. A tap on the
 * options icon passes the whole folder object to the static contentActionInterface on
 * AdminContentActivity. The adapter only reads the list it is given and never changes it.
 */
package com.talnenia.connect.admin.views.content.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.abc.connect.R
import com.talnenia.connect.admin.views.content.activity.AdminContentActivity
import com.talnenia.connect.admin.views.content.activity.AdminContentListActivity
import com.talnenia.connect.model.content.RespBatchWiseContent

class ContentFolderAdapter(
    private val folderList: List<RespBatchWiseContent>,
    private val context: Context
) : RecyclerView.Adapter<ContentFolderAdapter.VieHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VieHolder {
        val inflater = LayoutInflater.from(context)
        // attachToRoot is false because RecyclerView adds the row view to the parent itself; the
        // parent is still used for layout params.
        val view = inflater.inflate(R.layout.content_folder_adapter, parent, false)
        return VieHolder(view)
    }

    override fun getItemCount(): Int = folderList.size

    override fun onBindViewHolder(holder: VieHolder, position: Int) {
        holder.bindData(folderList[position])
    }

    inner class VieHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(folder: RespBatchWiseContent) {

            // Set Folder Name
            itemView.findViewById<TextView>(R.id.tvContentName).text = folder.name

            // Item click
            itemView.setOnClickListener {
                // The receiving activity reads the "folder_name" and "folder_id" extras, so those
                // key strings must match there.
                val intent = Intent(itemView.context, AdminContentListActivity::class.java)
                intent.putExtra("folder_name", folder.name)
                intent.putExtra("folder_id",folder.folderId)
                itemView.context.startActivity(intent)
            }

            // Folder options
            itemView.findViewById<ImageView>(R.id.ivOptions).setOnClickListener {
                // The full folder object is passed, so the action handler can use any of its
                // fields, not only the id.
                AdminContentActivity.contentActionInterface.onAction(folder)
            }
        }
    }
}
