/*
 * Binds each challenge to a row of item_my_challenge and hands the whole row's tap to onClick with
 * that challenge.
 */
package com.talnenia.connect.ui.parent.practice.challenege

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.abc.connect.R
import com.talnenia.connect.model.practice.ChallengesItem

/**
 * Challenges: the topic, who set it, and what a tap does (take it, or see how everyone did).
 */
class MyChallengeAdapter(private val list: List<ChallengesItem>, private val onClick: (ChallengesItem) -> Unit) :
    RecyclerView.Adapter<MyChallengeAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_my_challenge, parent, false))
    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val challenge = list[position]
        // A challenge without a topic name shows its practicable type instead.
        holder.tvChallengeTopic.text = challenge.topicName ?: challenge.practicableType
        // A missing creator still keeps the prefix, so the row then reads just "By ".
        holder.tvChallengeBy.text = "By " + (challenge.createdBy?.name ?: "")
        // The label follows only the completed flag. A completed challenge offers its results, and
        // any other offers to take it.
        holder.tvChallengeAction.text = if (challenge.completed) "See results" else "Take challenge"
        // The listener is set again on every bind, so a recycled row always forwards the challenge
        // it shows now.
        holder.itemView.setOnClickListener { onClick(challenge) }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvChallengeTopic: TextView = itemView.findViewById(R.id.tvChallengeTopic)
        val tvChallengeBy: TextView = itemView.findViewById(R.id.tvChallengeBy)
        val tvChallengeAction: TextView = itemView.findViewById(R.id.tvChallengeAction)
    }
}
