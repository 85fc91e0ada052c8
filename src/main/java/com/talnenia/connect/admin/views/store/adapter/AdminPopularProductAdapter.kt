/*
 * Keeps the full product list unchanged and rebuilds the shown list from it whenever the search
 * text or the category changes. Because of this the two filters combine, and clearing one still
 * leaves the other applied. Ticks live in a set of product ids rather than in the rows, so they
 * survive recycling and filtering. Each bind detaches the checkbox listener before restoring the
 * checkbox state. In recommending mode a row tap flips the checkbox, so the listener hears each
 * real change exactly once.
 */
package com.talnenia.connect.admin.views.store.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.abc.connect.R
import com.squareup.picasso.Picasso
import com.talnenia.connect.admin.model.store.JsonMemberPrivateItem
import com.talnenia.connect.admin.views.store.activity.AdminProductDetailActivity

/**
 * The admin's store products as cards. A tap opens the product's details (in the screen given as
 * details, AdminProductDetailActivity unless said otherwise); while recommending is
 * on, a tap ticks the product instead and the listener hears which products are ticked. The
 * shown products can be narrowed by a title search (getFilter) and by one category
 * (applyTagFilter), both at once.
 */
class AdminPopularProductAdapter(
    private val context: Context,
    private val products: List<JsonMemberPrivateItem>,
    private val listener: RecommendedProductsListener,
    private val details: Class<*> = AdminProductDetailActivity::class.java
) : RecyclerView.Adapter<AdminPopularProductAdapter.ProductVH>(), Filterable {

    /**
     * Hears each product id as it enters or leaves the ticked set; repeating a tick or an untick
     * is not reported.
     */
    interface RecommendedProductsListener {
        fun onProductAdded(productId: String)
        fun onProductRemoved(productId: String)
    }

    /**
     * What the rows show: products narrowed by searchText and tag, rebuilt by refresh.
     */
    private var shown: List<JsonMemberPrivateItem> = products
    private var searchText = ""
    /**
     * Empty means no category filter.
     */
    private var tag = ""
    private var recommending = false
    private val ticked = mutableSetOf<String>()

    class ProductVH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imgProduct: ImageView = itemView.findViewById(R.id.imgAdminProduct)
        val tvTitle: TextView = itemView.findViewById(R.id.tvAdminProductTitle)
        val tvCategory: TextView = itemView.findViewById(R.id.tvAdminProductCategory)
        val tvPrice: TextView = itemView.findViewById(R.id.tvAdminProductPrice)
        val cbRecommend: CheckBox = itemView.findViewById(R.id.cbAdminProductRecommend)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductVH {
        return ProductVH(LayoutInflater.from(context).inflate(R.layout.item_admin_product, parent, false))
    }

    override fun getItemCount(): Int = shown.size

    override fun onBindViewHolder(holder: ProductVH, position: Int) {
        val product = shown[position]
        holder.tvTitle.text = product.title
        holder.tvCategory.text = product.productCategory?.name
        // A null price shows as "Rs 0".
        holder.tvPrice.text = "Rs " + (product.price ?: 0)
        val image = product.gallery?.firstOrNull()?.imageURL
        if (image.isNullOrBlank()) {
            holder.imgProduct.setImageResource(R.drawable.admin_product_placeholder)
        } else {
            Picasso.get().load(image).placeholder(R.drawable.admin_product_placeholder).into(holder.imgProduct)
        }
        // Detached first, so setting isChecked on a recycled row does not fire the listener of the
        // product it showed before.
        holder.cbRecommend.setOnCheckedChangeListener(null)
        holder.cbRecommend.visibility = if (recommending) View.VISIBLE else View.GONE
        holder.cbRecommend.isChecked = ticked.contains(product.id)
        holder.cbRecommend.setOnCheckedChangeListener { _, isChecked ->
            val id = product.id ?: return@setOnCheckedChangeListener
            if (isChecked) {
                // Set add and remove return false when nothing changed, which keeps the listener
                // from hearing duplicates.
                if (ticked.add(id)) listener.onProductAdded(id)
            } else {
                if (ticked.remove(id)) listener.onProductRemoved(id)
            }
        }
        holder.itemView.setOnClickListener {
            if (recommending) {
                // Flipping the checkbox runs its listener above, so ticking by row and by box
                // follow the same path.
                holder.cbRecommend.isChecked = !holder.cbRecommend.isChecked
            } else {
                val intent = Intent(context, details)
                intent.putExtra("productdetails", product)
                context.startActivity(intent)
            }
        }
    }

    /** Turns ticking products on or off; either way no product stays ticked. */
    fun enableRecommendation(isEnabled: Boolean) {
        recommending = isEnabled
        // The listener is not told about the ids cleared here.
        ticked.clear()
        notifyDataSetChanged()
    }

    /** Shows only the products of the category of that name. */
    fun applyTagFilter(tagName: String) {
        tag = tagName
        refresh()
    }

    fun clearTagFilter() {
        tag = ""
        refresh()
    }

    /**
     * Example: with tag "Books" and text " Ma ", a product titled "Maths Guide" in the Books
     * category matches, since the text is trimmed and both sides are lower-cased. A null title
     * never matches a non-blank text.
     */
    private fun matching(text: String): List<JsonMemberPrivateItem> = products.filter {
        (tag.isEmpty() || it.productCategory?.name == tag) &&
            (text.isBlank() || (it.title ?: "").lowercase().contains(text.trim().lowercase()))
    }

    private fun refresh() {
        shown = matching(searchText)
        notifyDataSetChanged()
    }

    /** Narrows the products to those whose title holds the text, ignoring case. */
    override fun getFilter(): Filter = object : Filter() {
        // Runs off the main thread, so it only counts matches and passes the text on; the shown
        // list is rebuilt on the main thread in publishResults.
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val text = constraint?.toString() ?: ""
            val results = FilterResults()
            results.values = text
            results.count = matching(text).size
            return results
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            // A null constraint or result comes through as empty text, which clears the search.
            searchText = results?.values as? String ?: ""
            refresh()
        }
    }
}
