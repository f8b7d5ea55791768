/*
 * Renders the body of an article as a vertical list in which each ArticleDetail becomes one row
 * with an optional subtitle, story text, image and image caption. The adapter only maps positions
 * onto the list it was given and passes each item to the holder's bind. bind decides for each
 * field whether its view is shown. Images load through Glide once a relative address has been made
 * absolute.
 */
package com.renlavo.habun.ui.viewarticle

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.renlavo.habun.R
import com.renlavo.habun.data.models.ArticleDetail

import unnamed.inflateLayout
import unnamed.resolveRelativeUrl

class AdapterArticleContent(private val list: List<ArticleDetail>):RecyclerView.Adapter<AdapterArticleContent.ViewHolderArticleContent>() {

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: ViewHolderArticleContent, position: Int) {
        holder.bind(list[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int)
            :ViewHolderArticleContent = ViewHolderArticleContent(parent)


    inner class ViewHolderArticleContent(parent: ViewGroup):
        RecyclerView.ViewHolder(parent.inflateLayout(R.layout.listitem_article_content)){
        fun bind(articleDetail: ArticleDetail){
            itemView.apply {

                // A null or empty field hides its view with GONE so it takes no space. The else
                // branch must set VISIBLE again because a recycled row may arrive still hidden
                // from an earlier item.
                if(articleDetail.subtitle.isNullOrEmpty()){
                    findViewById<TextView>(R.id.txtSubTitle).visibility=View.GONE
                }else{
                    findViewById<TextView>(R.id.txtSubTitle).visibility=View.VISIBLE
                    findViewById<TextView>(R.id.txtSubTitle).text=articleDetail.subtitle
                }
                if(articleDetail.story.isNullOrEmpty()){
                    findViewById<TextView>(R.id.txtStory).visibility=View.GONE
                }else{
                    findViewById<TextView>(R.id.txtStory).visibility=View.VISIBLE
                    findViewById<TextView>(R.id.txtStory).text=articleDetail.story
                }
                if(articleDetail.imageUrl.isNullOrEmpty()){
                    findViewById<ImageView>(R.id.imgImage).visibility=View.GONE
                }else{
                    findViewById<ImageView>(R.id.imgImage).visibility=View.VISIBLE

                    // An address that does not start with "http" (which also covers "https"), such
                    // as "/img/a.png", goes through resolveRelativeUrl. The result is written back
                    // into the model, so a later rebind of the same item skips this step.
                    if (!articleDetail.imageUrl !!.startsWith("http"))
                    {
                        articleDetail.imageUrl = articleDetail.imageUrl!!.resolveRelativeUrl()
                    }
                    Glide.with(itemView.context).load(articleDetail.imageUrl).into(findViewById<ImageView>(R.id.imgImage))
                }
                if(articleDetail.imageDescription.isNullOrEmpty()){
                    findViewById<TextView>(R.id.txtImageDescription).visibility=View.GONE
                }else{
                    findViewById<TextView>(R.id.txtImageDescription).visibility=View.VISIBLE
                    findViewById<TextView>(R.id.txtImageDescription).text=articleDetail.imageDescription
                }

            }
        }
    }

}
