package com.talnenia.connect.admin.views.batch.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.abc.connect.R
import com.talnenia.connect.admin.model.batch.RespBatchesInOrganisation
import com.talnenia.connect.admin.views.batch.BatchType
import com.talnenia.connect.admin.views.batch.adapter.BatchAdapter

/**
 * One page of the batch list: the batches of one type, or a note when there are none.
 */
class BatchesFragment(
    private val batchList: List<RespBatchesInOrganisation.Batche>,
    private val type: BatchType
) : Fragment() {
    // The system restores the page with this: it lists nothing until the screen is opened again.
    constructor() : this(emptyList(), BatchType.REGISTERED)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_batches, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.rvBatches).adapter = BatchAdapter(batchList, type)
        view.findViewById<LinearLayout>(R.id.llNoItemError).visibility =
            if (batchList.isEmpty()) View.VISIBLE else View.GONE
    }
}
