/*
 * Document-folder tab of the content library. It fetches the batch's folders through the content
 * repository and lists them with MyContentAdapter. Tapping a folder opens MyContentFilesActivity
 * with that folder's id.
 */
package com.talnenia.connect.views.content

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.abc.connect.R
import com.talnenia.connect.model.content.ReqBatchWiseContent
import com.talnenia.connect.model.content.RespBatchWiseContent
import com.talnenia.connect.utils.ChapterSelectListner
import com.talnenia.connect.views.MyContentAdapter
import com.talnenia.connect.views.MyContentFilesActivity

/** The document folders of the current batch; a folder opens its files. */
class ContentFoldersFragment : BatchListFragment<RespBatchWiseContent>(R.layout.fragment_content_folders, R.id.rvContentFolders, R.id.tvNoContent) {

    /**
     * Wraps the batch id in the request type that the content repository expects.
     */
    override fun fetch(batchId: String) = contentRepository.getContentFolders(ReqBatchWiseContent(batchId))

    override fun adapterFor(items: List<RespBatchWiseContent>): RecyclerView.Adapter<*> =
        MyContentAdapter(requireContext(), items, object : ChapterSelectListner {
            // pos indexes the same list the adapter was built from, so it matches the tapped row.
            // The folder id goes under the key folderid.
            override fun click(pos: Int) {
                startActivity(Intent(context, MyContentFilesActivity::class.java).apply {
                    putExtra("folderid", items[pos].folderId)
                })
            }
        })
}
