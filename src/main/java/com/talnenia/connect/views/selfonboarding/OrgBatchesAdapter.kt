/*
 * Lists batches as tappable cards and starts registration for the one tapped. onBindViewHolder
 * shows each batch's name. On a tap it saves the batch id and organisation id to Prefs under
 * register_batch and register_institute, then opens RegisterUserDetailsActivity with the same two
 * ids as the batchcode and institutecode extras.
 */
package com.talnenia.connect.views.selfonboarding

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.abc.connect.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.customviews.BoldTextView
import com.talnenia.connect.model.selfonboarding.RespBatchFromOrgCode

class OrgBatchesAdapter(
    val context: Context,
    val resp: List<RespBatchFromOrgCode>
) : RecyclerView.Adapter<OrgBatchesAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.org_batches_adapter, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return resp.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvBatchName.text = resp[position].name

        // The listener is set again on every bind, so a recycled card acts on the row last bound
        // to it, using the position captured at that bind.
        holder.cdBatches.setOnClickListener {
            // batches must be non-null or the tap throws; rows built by fetchOrgBatches always
            // have one, though its id can be null.
            Prefs.putString("register_batch", resp[position].batches!!.id)
            Prefs.putString("register_institute", resp[position].id)

            var intent = Intent(context, RegisterUserDetailsActivity::class.java)
            intent.putExtra("institutecode",resp[position].id)
            intent.putExtra("batchcode",resp[position].batches!!.id)
            context.startActivity(intent)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // holds the views of org_batches_adapter
        val tvBatchName: BoldTextView = itemView.findViewById(com.abc.connect.R.id.tvBatchName)
        val cdBatches: CardView = itemView.findViewById(com.abc.connect.R.id.cdBatches)
    }
}
