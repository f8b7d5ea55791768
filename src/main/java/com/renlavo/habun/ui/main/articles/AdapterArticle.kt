/*
 * Displays a growing list of articles as rows, each with a cropped, rounded image under a rounded
 * gradient overlay, an optional date, a title and a short description. Callers append pages with
 * addArticles or empty the list with clear, and both redraw every row. Tapping a row opens the
 * article screen for that row's article.
 */
package com.renlavo.habun.ui.main.articles

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.renlavo.habun.R
import com.renlavo.habun.data.models.Article
import com.renlavo.habun.ui.viewarticle.ViewArticleActivity
import kotlinx.android.synthetic.main.listitem_article.view.*
import unnamed.formatDate
import unnamed.inflateLayout

class AdapterArticle: RecyclerView.Adapter<AdapterArticle.ArticleViewHolder>() {

    /**
     * The adapter owns this list; addArticles appends to it and does not remove duplicates.
     */
    private val list = arrayListOf<Article>()

    fun addArticles(newList: List<Article>) {
        list.addAll(newList)
        notifyDataSetChanged()
    }

    fun clear() {
        list.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ArticleViewHolder, position: Int) {
        holder.bind(list[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArticleViewHolder = ArticleViewHolder(parent)

    inner class ArticleViewHolder(parent: ViewGroup): RecyclerView.ViewHolder(parent.inflateLayout(R.layout.listitem_article)) {

        fun bind(article: Article) {
            // Crops the image to fill the view, then rounds its corners with a 32 pixel radius;
            // the overlay reuses these options so the gradient matches the image's shape.
            val options = RequestOptions().transforms(CenterCrop(), RoundedCorners(32))
            Glide.with(itemView.imgPrimary.context)
                .load(article.primaryImage)
                .apply(options)
                .into(itemView.imgPrimary)
            Glide.with(itemView.imgPrimary.context)
                .load(R.drawable.image_overlay_gradient)
                .apply(options)
                .into(itemView.imgOverLay)
            val formattedDate = article.publishedDate?.formatDate()
            // The date view is hidden when there is no date or when the date formats to an empty
            // string.
            if (!formattedDate.isNullOrEmpty()) {
                itemView.txtDate.visibility = View.VISIBLE
                // Uppercases the meridiem markers, so a formatted "3:05 pm" becomes "3:05 PM".
                itemView.txtDate.text = article.publishedDate?.formatDate()
                    ?.replace("am", "AM")
                    ?.replace("pm", "PM")
            } else {
                itemView.txtDate.visibility = View.GONE
            }
            itemView.txtTitle.text = article.title
            itemView.txtShortDescription.text = article.shortDescription

            itemView.setOnClickListener {
                ViewArticleActivity.startActivity(it.context, article)
            }
        }
    }
}
