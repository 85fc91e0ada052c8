/*
 * Base for content tabs that list one kind of item for a batch. A subclass supplies its layout
 * ids, the request (fetch) and the adapter (adapterFor). load subscribes to fetch off the main
 * thread, and show swaps in a new adapter and toggles the empty message. The first load uses the
 * batch saved in Prefs. Each ContentBatchEvent received while the fragment is started loads the
 * event's batch instead.
 */
package com.talnenia.connect.views.content

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.admin.repository.AdminContentRepository
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.ContentBatchEvent
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.android.inject

/**
 * A content tab listing one kind of item of the current batch: it loads them for the batch in
 * Prefs, again for each batch picked (ContentBatchEvent), and shows its empty message for none.
 */
abstract class BatchListFragment<T>(private val layout: Int, private val listId: Int, private val emptyId: Int) : Fragment() {

    /**
     * Protected so subclasses can build their requests from it.
     */
    protected val contentRepository: AdminContentRepository by inject()
    private val utils: Utils by inject()
    private val disposables = CompositeDisposable()

    /**
     * The request for one batch's items. It is called again on every load.
     */
    protected abstract fun fetch(batchId: String): Single<List<T>>

    /**
     * Builds a new adapter for each result, so the list is replaced rather than updated.
     */
    protected abstract fun adapterFor(items: List<T>): RecyclerView.Adapter<*>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(layout, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(listId).layoutManager = LinearLayoutManager(context)
        load(Prefs.getString("current_batch_id", ""))
    }

    override fun onStart() {
        super.onStart()
        // EventBus delivers events only between onStart and onStop, so a batch picked while this
        // tab is stopped is not received. Registering needs a @Subscribe method, which
        // onMessageEvent provides.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear, unlike dispose, lets the same container take new requests when the view is
        // created again.
        disposables.clear()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ContentBatchEvent) {
        load(event.id)
    }

    private fun load(batchId: String) {
        // Drops the previous request first, so a slow reply for an older batch cannot overwrite
        // the newer one.
        disposables.clear()
        disposables.add(fetch(batchId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ show(it) }, {
                // A failed load empties the list and shows the connection message.
                show(emptyList())
                utils.showError("Your internet connection seems lost or weak.Please check.")
            }))
    }

    private fun show(items: List<T>) {
        // A reply that arrives after the view is gone does nothing.
        val view = view ?: return
        view.findViewById<TextView>(emptyId).visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        view.findViewById<RecyclerView>(listId).adapter = adapterFor(items)
    }
}
