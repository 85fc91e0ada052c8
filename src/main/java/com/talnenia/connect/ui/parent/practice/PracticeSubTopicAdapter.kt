/*
 * Binds each subtopic of a RespSubTopic to a row that shows its name, its first letter and three
 * buttons. The practice button goes through the ChapterSelectListner supplied by the activity. The
 * reference-material and challenge buttons start their activities directly. Each button first
 * posts LoadingSubTopicPraticeEvent so that the hosting screen switches to its loading state.
 */
package com.talnenia.connect.ui.parent.practice

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.abc.connect.R
import com.pixplicity.easyprefs.library.Prefs
import com.talnenia.connect.model.practice.subtopic.RespSubTopic
import com.talnenia.connect.ui.parent.practice.challenege.ChallengeCreatorActivity
import com.talnenia.connect.utils.ChapterSelectListner
import com.talnenia.connect.utils.Utils
import com.talnenia.connect.utils.events.LoadingSubTopicPraticeEvent

import org.greenrobot.eventbus.EventBus

class PracticeSubTopicAdapter(
    val context: Context?,
    val respSubTopic: RespSubTopic,
    val utils: Utils,
    private val mListner: ChapterSelectListner
) :
    RecyclerView.Adapter<PracticeSubTopicAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.adapter_practice_subtopic, parent, false)
        )
    }

    override fun getItemCount(): Int {
        // subTopics must be non-null. The activity creates this adapter only after a successful
        // response.
        return respSubTopic.subTopics!!.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvTitle.text = respSubTopic.subTopics!![position]!!.name
        // take(1) gives the first character of the name, for example "Algebra" gives "A". It gives
        // an empty string for an empty name.
        holder.tvsubtopicbubble.text = respSubTopic.subTopics[position]!!.name!!.take(1)
        holder.btPacticeSubtopic.setOnClickListener{
            EventBus.getDefault().post(LoadingSubTopicPraticeEvent())
            mListner.click(position)
        }
        // The reference button is hidden when the "referencematerial" preference is false. The
        // default of true keeps it visible when nothing is stored.
        if (!Prefs.getBoolean("referencematerial",true)){
            holder.btSubTopicViewConcepts.visibility=View.GONE
        }

        holder.btSubTopicViewConcepts.setOnClickListener {
            EventBus.getDefault().post(LoadingSubTopicPraticeEvent())
            val bundle = Bundle()
            // The index comes from position as captured at bind time, so the click opens the
            // subtopic this row was bound to.
            bundle.putString("subtopic", respSubTopic.subTopics[position]!!._id)
            context?.let {
                utils.startNewActivity(it, bundle, ReferenceMaterialActivity::class.java)
            }

        }
        holder.btChallenege.setOnClickListener {
            EventBus.getDefault().post(LoadingSubTopicPraticeEvent())
            // The subtopic id and the type "Subtopic" go to the challenge screen through
            // preferences under "chapter_id" and "chtype", not as intent extras.
            Prefs.putString("chapter_id", respSubTopic.subTopics[position]!!._id)
            Prefs.putString("chtype", "Subtopic")
            val intent = Intent(context, ChallengeCreatorActivity::class.java)
            context!!.startActivity(intent)
        }
    }

    /**
     * Looks up the row's views once, when the holder is created, so each bind only sets text,
     * visibility and listeners.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvTitle: TextView
        val tvsubtopicbubble : TextView
        val btPacticeSubtopic: ImageView
        val btSubTopicViewConcepts: ImageView
        val btChallenege:ImageView

        init {
            tvTitle = itemView.findViewById(R.id.tvTitle)
            tvsubtopicbubble=itemView.findViewById(R.id.subtopic_bubble)
            btPacticeSubtopic = itemView.findViewById(R.id.btPracticeSubtopic)
            btSubTopicViewConcepts = itemView.findViewById(R.id.btSubtopicViewConcept)
            btChallenege=itemView.findViewById(R.id.btChallenge)

        }
    }

}
