/*
 * Lists the files of only the first folder in a list of folder contents, one row per file, with
 * its name and either an in-app view label or a download button. The row position doubles as the
 * file index in that first folder, and both click handlers pass it back through the
 * ContentInterface callbacks, so the receiver must look the index up in the same folder. Each
 * row's buttons are chosen from the file's MIME result and its downloadable flag.
 */
package com.talnenia.connect.views

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.abc.connect.R
import com.talnenia.connect.model.content.RespFolderWiseContent
import com.talnenia.connect.utils.FileDownloader

class MyContentFilesAdapter(
    val context: Context,
    val list: List<RespFolderWiseContent>,
    val mContentInterface: MyContentFilesActivity.ContentInterface
) : RecyclerView.Adapter<MyContentFilesAdapter.VieHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VieHolder {
        return VieHolder(
            LayoutInflater.from(context).inflate(R.layout.mycontent_adapter, parent, false)
        )
    }

    override fun getItemCount(): Int {
        // Only the first folder's files are listed. An empty `list` shows no items; otherwise
        // its first `files` must be non-null, or this throws.
        return if (list.isEmpty()) 0 else list[0].files!!.size
    }

    override fun onBindViewHolder(holder: VieHolder, position: Int) {
        // compDesc is hidden on every row, whatever the previous binding showed.
        holder.compDesc.visibility = View.GONE

        holder.contentName.text = list[0].files!![position]!!.name

        // A file with a null url throws here rather than showing an empty row.
        val url = list[0].files!![position]!!.url!!
        val uri = Uri.parse(url)

        // Only a result exactly equal to the string "pdf" takes the in-app viewing branch;
        // anything else, null included, falls to the download branch.
        val extension = FileDownloader.getMimeType(context,uri)

        // PDFs can be opened in-app; their download button is shown only when allowed
        if (extension == "pdf") {
            holder.viewLabel.visibility = View.VISIBLE
            // A PDF whose downloadable flag is null throws here.
            if (list[0].files!![position]!!.downloadable!!) {
                holder.contentDownload.visibility = View.VISIBLE
            } else {
                holder.contentDownload.visibility = View.GONE
            }
        } else {
            // Each branch sets both the download button and the view label, because a recycled row
            // keeps whatever visibility its last binding left.
            holder.contentDownload.visibility = View.VISIBLE
            holder.viewLabel.visibility = View.GONE

        }

        // The listener captures the position at bind time, so it points at the right file only
        // while the list is unchanged since that binding.
        holder.contentDownload.setOnClickListener {
            mContentInterface.download(position)
        }

        holder.viewLabel.setOnClickListener {
            mContentInterface.open(position)

        }

    }

    /**
     * Looks up the row's views once per holder so binding does not repeat findViewById for each
     * row.
     */
    class VieHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val contentImage: ImageView = itemView.findViewById(R.id.imgContent)
        val contentName: TextView = itemView.findViewById(R.id.componentName)
        val contentDownload: ImageView = itemView.findViewById(R.id.tvDetails)
        val viewLabel: TextView = itemView.findViewById(R.id.viewLabel)
        val cdMainLay: CardView = itemView.findViewById(R.id.cdMainLay)
        val compDesc: TextView = itemView.findViewById(R.id.compDesc)
    }
}
