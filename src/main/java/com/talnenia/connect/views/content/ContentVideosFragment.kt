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
import com.talnenia.connect.admin.model.content.ReqFetchVideoBatch
import com.talnenia.connect.admin.model.content.RespFetchVideoBatch
import com.talnenia.connect.admin.repository.AdminContentRepository
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.ContentBatchEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject

/** The video classes of the current batch; a class opens its lectures. */
class ContentVideosFragment : Fragment() {

    private val contentRepository: AdminContentRepository by inject()
    private val utils: Utils by inject()
    private val disposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_content_videos, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.rvVideoClasses).layoutManager = LinearLayoutManager(context)
        fetchClasses(Prefs.getString("current_batch_id", ""))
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
        fetchClasses(event.id)
    }

    private fun fetchClasses(batchId: String) {
        disposables.add(contentRepository.getVideoBatch(ReqFetchVideoBatch(batchId))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ showClasses(it) }, {
                showClasses(emptyList())
                utils.showError("Your internet connection seems lost or weak.Please check.")
            }))
    }

    private fun showClasses(classes: List<RespFetchVideoBatch>) {
        val view = view ?: return
        view.findViewById<TextView>(R.id.tvNoVideos).visibility = if (classes.isEmpty()) View.VISIBLE else View.GONE
        view.findViewById<RecyclerView>(R.id.rvVideoClasses).adapter = VideoClassAdapter(classes)
    }

    private inner class VideoClassAdapter(val list: List<RespFetchVideoBatch>) :
        RecyclerView.Adapter<VideoClassAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.content_video_class_row, parent, false))

        override fun getItemCount(): Int = list.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.tvVideoClassName.text = list[position].name
            holder.itemView.setOnClickListener {
                startActivity(Intent(context, VideoDetailsActivity::class.java).apply {
                    putExtra("cid", list[position]._id)
                })
            }
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val tvVideoClassName: TextView = itemView.findViewById(R.id.tvVideoClassName)
        }
    }
}
