/*
 * Binds each challenge participant to a row showing avatar, name, correct and incorrect counts,
 * response time and accuracy. Each text field is set only when its source values are non-null; the
 * avatar instead falls back to a default image. Response time comes from parsing acceptedAt and
 * finishedAt with convertTimeToMillisec and formatting the difference with getTym. Accuracy comes
 * from calAccuracy. The list, each item, its userId and that user's extras must be non-null,
 * because they are dereferenced with !!.
 */
package com.talnenia.connect.ui.parent.practice.challenege

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.abc.connect.R
import com.squareup.picasso.Picasso
import com.talnenia.connect.model.practice.UsersItem

import de.hdodenhof.circleimageview.CircleImageView

import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.TimeUnit

class ChallengeAnalysisAdapter(val context: Context,val list: List<UsersItem?>?) : RecyclerView.Adapter<ChallengeAnalysisAdapter.ViewHolder>() {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgPerson: CircleImageView =itemView.findViewById(com.abc.connect.R.id.imgPerson)
        val tvCorr: TextView =itemView.findViewById(com.abc.connect.R.id.tvCorr)
        val tvIncorr: TextView =itemView.findViewById(com.abc.connect.R.id.tvIncorr)
        val respTym: TextView =itemView.findViewById(com.abc.connect.R.id.tvRespTym)
        val tvAcc: TextView =itemView.findViewById(com.abc.connect.R.id.tvAcc)
        val tvPersonName: TextView =itemView.findViewById(com.abc.connect.R.id.tvPersonName)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v=LayoutInflater.from(context).inflate(R.layout.adapter_challenge_analysis,parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        // A null list throws here rather than giving zero rows.
        return list?.size!!
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A null or blank avatar loads the default image; any other avatar string is passed to
        // Picasso as is.
        if(list!!.get(position)!!.userId!!.extras!!.avatar.isNullOrBlank())
        {
            Picasso.get().load("https://files.example/default_avatar.png").into(holder.imgPerson)
        }else{
            Picasso.get().load(list!!.get(position)!!.userId!!.extras!!.avatar).into(holder.imgPerson)
        }
        if(list!!.get(position)!!.correct!=null)
        {
            holder.tvCorr.text=list!!.get(position)!!.correct.toString()
        }
        if(list!!.get(position)!!.incorrect!=null)
        {
            holder.tvIncorr.text=list!!.get(position)!!.incorrect.toString()
        }
        // Both timestamps are required. For example, accepted at 10:00:00 and finished at 10:01:30
        // gives 90000 ms, shown as "90 sec".
        if(list!!.get(position)!!.acceptedAt!=null && list!!.get(position)!!.finishedAt!=null)
        {
            holder.respTym.text= getTym(convertTimeToMillisec(list!!.get(position)!!.finishedAt!!) - convertTimeToMillisec(list!!.get(position)!!.acceptedAt!!)).toString()
        }
        if(list!!.get(position)!!.correct!=null && list!!.get(position)!!.incorrect!=null)
        {
            // When both counts are zero, calAccuracy is not called and tvAcc is cleared here.
            if(list!!.get(position)!!.incorrect==0 && list!!.get(position)!!.correct==0)
            {
                holder.tvAcc.text=""
            }else{
                holder.tvAcc.text= calAccuracy(list!!.get(position)!!.correct!!,list!!.get(position)!!.incorrect!!).toString()

            }

        }

        // A null or blank name leaves tvPersonName unchanged.
        if(list!!.get(position)!!.userId!!.name.isNullOrBlank())
        {

        }else{
            holder.tvPersonName.text=list!!.get(position)!!.userId!!.name


        }
    }

    fun convertTimeToMillisec(myDate: String): Long {
        // parse reads from the start of the string and ignores trailing text such as fractional
        // seconds; a string whose start does not match throws ParseException.
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
        sdf.timeZone = TimeZone.getTimeZone("Asia/Kolkata")
        val date: Date = sdf.parse(myDate) as Date
        // adds 5h 30m (the IST offset)
        return date.time+19800000
    }

    /**
     * Returns an integer percentage rounded down: 3 correct and 1 incorrect gives 300 / 4 = 75.
     * Zero for both would divide by zero, which the caller avoids.
     */
    fun calAccuracy(c:Int,i:Int):Int
    {
        val cnt =c
        val inc=i
        return (cnt * 100) / (inc + cnt)
    }

    /**
     * The checks run from the largest unit to the smallest, and each later match overwrites tym.
     * So any value over 1000 ms ends as whole seconds: 90000 ms first sets "1" for minutes, then
     * "90 sec". Values of 1000 ms or less, including negatives, end as "<n> ms".
     */
    fun getTym(millisec: Long):String{
        var mill=millisec
        var tym:String?=null
        if (mill > 86400000) {
            tym = TimeUnit.MILLISECONDS.toDays(mill).toString()
        }
        if (mill> 3600000) {
            tym = TimeUnit.MILLISECONDS.toHours(mill).toString()
        }
        if (mill > 60000) {
            tym = TimeUnit.MILLISECONDS.toMinutes(mill).toString()
        }
        if (mill> 1000) {
            tym = TimeUnit.MILLISECONDS.toSeconds(mill).toString() + " sec"
        }
        if(mill<= 1000)
        {
            tym=mill.toString()+ " ms"
        }
        // Every input reaches one of the last two branches, so tym is non-null here.
        return tym!!
    }
}
