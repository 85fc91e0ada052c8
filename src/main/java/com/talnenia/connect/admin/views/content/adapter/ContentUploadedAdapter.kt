/*
 * Lists uploaded files by name, one row per FilesItem. The options icon on a row passes that
 * file's id and url to the static adminContentListInterface on AdminContentListActivity.
 */
package com.talnenia.connect.admin.views.content.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.abc.connect.R
import com.talnenia.connect.admin.views.content.activity.AdminContentListActivity
import com.talnenia.connect.model.content.FilesItem

class ContentUploadedAdapter(
    private val filesList: List<FilesItem>,
    private val context: Context
) : RecyclerView.Adapter<ContentUploadedAdapter.FileVH>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FileVH {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.item_uploaded_content, parent, false)
        return FileVH(view)
    }

    override fun onBindViewHolder(holder: FileVH, position: Int) {
        holder.bindData(filesList[position])
    }

    override fun getItemCount(): Int = filesList.size

    inner class FileVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindData(fileContent: FilesItem) {

            // Set File Name
            itemView.findViewById<TextView>(R.id.tvContentName).text = fileContent.name

            // File options
            itemView.findViewById<ImageView>(R.id.ivOptions).setOnClickListener {
                // Both _id and url are forced non-null, so a file missing either one throws a
                // NullPointerException when its options icon is tapped, not when the row is bound.
                AdminContentListActivity.adminContentListInterface.onOptions(
                    fileContent._id!!,
                    fileContent.url!!
                )
            }
        }
    }
}
