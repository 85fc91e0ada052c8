/*
 * Feeds a card-slider carousel from a list of RespCarousel entries. Each slide loads its image
 * with Picasso. Tapping a slide routes by type: "App" entries open an in-app screen chosen by
 * destinationType, or call the listener, and "Web" entries open CarouselWebActivity with the
 * entry's URL. A type or destinationType that matches no branch leaves the tap doing nothing.
 * Slides are inflated from the parent's context, while navigation uses the constructor's context.
 */
package com.talnenia.connect.admin.views.main.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.abc.connect.R
import com.github.islamkhsh.CardSliderAdapter
import com.squareup.picasso.Picasso
import com.talnenia.connect.admin.model.main.RespCarousel
import com.talnenia.connect.admin.utility.EventListeners
import com.talnenia.connect.admin.views.fees.activity.InstallmentBatchActivity
import com.talnenia.connect.admin.views.main.activity.CarouselWebActivity
import com.talnenia.connect.admin.views.quiz.activity.AdminQuizActivity
import com.talnenia.connect.admin.views.store.activity.RecommendedProductsActivity

class PromoAdapter(
    val context: Context,
    val list: List<RespCarousel>,
    val mListener: EventListeners
) : CardSliderAdapter<PromoAdapter.PromoViewHolder>() {

    class PromoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgPromo = itemView.findViewById<ImageView>(R.id.imgPromo)
        val cdCarousel = itemView.findViewById<CardView>(R.id.cdCarousel)
    }

    override fun bindVH(holder: PromoViewHolder, position: Int) {
        // The image is reloaded into the same ImageView each time a slide is bound.
        Picasso.get().load(list[position].imageUrl).into(holder.imgPromo)

        holder.cdCarousel.setOnClickListener {
            when (list[position].type) {
                "App" -> {
                    // Both "RECOMMENDEDSTORE" and "AdminStore" open RecommendedProductsActivity.
                    // Matching is by exact, case-sensitive string.
                    when (list[position].destinationType) {
                        "RECOMMENDEDSTORE" -> {
                            context.startActivity(
                                Intent(
                                    context,
                                    RecommendedProductsActivity::class.java
                                )
                            )
                        }

                        "AdminStore" -> {
                            context.startActivity(
                                Intent(
                                    context,
                                    RecommendedProductsActivity::class.java
                                )
                            )
                        }

                        "Quiz" -> {
                            context.startActivity(
                                Intent(
                                    context,
                                    AdminQuizActivity::class.java
                                )
                            )
                        }

                        "InviteStudents" -> {
                            // Invite is not started here. The code 4 is passed to the host's
                            // listener, which decides what it means.
                            mListener.click(4)
                        }

                        "CollectFee" -> {
                            // The fee screen is opened with no extras.
                            val collectFee = Intent(context, InstallmentBatchActivity::class.java)
                            context.startActivity(collectFee)
                        }
                    }
                }

                "Web" -> {

                    val webActivity = Intent(context, CarouselWebActivity::class.java)
                    // The web URL travels under the "url" key.
                    webActivity.putExtra("url", list[position].webUrl)
                    context.startActivity(webActivity)

                }
            }

        }

    }

    override fun getItemCount(): Int = list.size

    /**
     * Inflating from parent.context ties the view to the host's context rather than the one passed
     * in.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PromoViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.promo_adapter, parent, false)
        return PromoViewHolder(view)
    }

}
