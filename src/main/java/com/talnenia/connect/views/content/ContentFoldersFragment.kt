package com.talnenia.connect.views.content

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.abc.connect.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.repository.AdminContentRepository
import com.talnenia.connect.model.content.ReqBatchWiseContent
import com.talnenia.connect.model.content.RespBatchWiseContent
import com.talnenia.connect.utils.ChapterSelectListner
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.ContentBatchEvent
import com.talnenia.connect.views.MyContentAdapter
import com.talnenia.connect.views.MyContentFilesActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject

/** The document folders of the current batch; a folder opens its files. */
class ContentFoldersFragment : Fragment() {

    private val contentRepository: AdminContentRepository by inject()
    private val utils: Utils by inject()
    private val disposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_content_folders, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.rvContentFolders).layoutManager = LinearLayoutManager(context)
        fetchFolders(Prefs.getString("current_batch_id", ""))
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        disposables.clear()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ContentBatchEvent) {
        fetchFolders(event.id)
    }

    private fun fetchFolders(batchId: String) {
        disposables.add(contentRepository.getContentFolders(ReqBatchWiseContent(batchId))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ showFolders(it) }, {
                showFolders(emptyList())
                utils.showError("Your internet connection seems lost or weak.Please check.")
            }))
    }

    private fun showFolders(folders: List<RespBatchWiseContent>) {
        val view = view ?: return
        view.findViewById<TextView>(R.id.tvNoContent).visibility = if (folders.isEmpty()) View.VISIBLE else View.GONE
        view.findViewById<RecyclerView>(R.id.rvContentFolders).adapter =
            MyContentAdapter(requireContext(), folders, object : ChapterSelectListner {
                override fun click(pos: Int) {
                    startActivity(Intent(context, MyContentFilesActivity::class.java).apply {
                        putExtra("folderid", folders[pos].folderId)
                    })
                }
            })
    }
}
