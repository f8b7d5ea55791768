/*
 * Shows one article in a collapsing app bar layout with a header image, title, publish date and a
 * list of content rows. The screen starts in one of two ways: the caller passes a whole Article,
 * or it passes only an id. In the id case the activity observes the view model's LiveData and
 * waits for a loaded article. Both paths end in initAll, which must run only after the article
 * field is set. initAll fills the header, tints the toolbar from the image, restyles the title as
 * the bar collapses and attaches AdapterArticleContent.
 */
package com.renlavo.habun.ui.viewarticle

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.palette.graphics.Palette
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.renlavo.habun.MyApp
import com.renlavo.habun.R
import com.renlavo.habun.base.BaseActivity
import com.renlavo.habun.base.BaseActivity_MembersInjector
import com.renlavo.habun.base.Result
import com.renlavo.habun.data.models.Article

import javax.inject.Inject

import unnamed.formatDate
import unnamed.resolveRelativeUrl
import unnamed.showOkDialog

class ViewArticleActivity : BaseActivity() {

    companion object {
        /**
         * The extra keys "articleId" and "article" must match the keys onCreate reads; the id
         * variant makes the screen load the article itself.
         */
        fun startActivity(context: Context, articleId:Int) {
            context.startActivity(Intent(context,ViewArticleActivity::class.java).apply {
                putExtra("articleId",articleId)
            })
        }
        fun startActivity(context: Context, article: Article) {
            context.startActivity(Intent(context,ViewArticleActivity::class.java).apply {
                putExtra("article",article)
            })
        }
    }

    private var article: Article? = null
    @Inject
    lateinit var viewArticleVM: ViewArticleVM
    /**
     * -1 marks "no id". It is also the getIntExtra default, so a missing or unreadable id is
     * treated the same as an explicit -1.
     */
    private var articleId: Int = -1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_article)
        // The model factory is injected by hand ahead of the getViewModel call on the next line.
        BaseActivity_MembersInjector.injectModelFactory(this, MyApp.appComponent.viewModelFactory())
        viewArticleVM=getViewModel(ViewArticleVM::class.java)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        // When both extras are present, the passed article wins and no load happens. When neither
        // is present, nothing is shown.
        if (intent.hasExtra("article")){
            article=intent.getParcelableExtra("article")
            initAll()
        }else if (intent.hasExtra("articleId")){
            articleId=intent.getIntExtra("articleId",-1)
            if (articleId==-1){
                showOkDialog(msg = R.string.msg_something_went_wrong) { di, _ ->
                    di?.dismiss()
                    finish()
                }
            }else{
                // The observer is tied to this activity's lifecycle. LOADING shows the progress
                // bar. SUCCESS and ERROR hide it, and SUCCESS with null data is handled the same
                // way as an error: a dialog whose OK button finishes the activity.
                viewArticleVM.getArticleById(articleId).observe(this){
                    when(it.status){
                        Result.Status.SUCCESS -> {
                            findViewById<ProgressBar>(R.id.progressBar).visibility= View.GONE
                            if (it.data==null){
                                showOkDialog(msg = R.string.msg_something_went_wrong) { di, _ ->
                                    di?.dismiss()
                                    finish()
                                }
                            }else{
                                article=it.data
                                initAll()
                            }

                        }
                        Result.Status.ERROR -> {
                            findViewById<ProgressBar>(R.id.progressBar).visibility= View.GONE
                            showOkDialog(msg = R.string.msg_something_went_wrong) { di, _ ->
                                di?.dismiss()
                                finish()
                            }
                        }
                        Result.Status.LOADING -> {
                            findViewById<ProgressBar>(R.id.progressBar).visibility= View.VISIBLE
                        }

                    }
                }
            }
        }

    }

    /**
     * Requires article to be non-null; both callers set it just before calling.
     */
    private fun initAll() {
        logEventToFirebase("view_article", bundleOf("article_id" to article!!.id, "article_name" to article!!.title))
        findViewById<TextView>(R.id.txtTitle).text=article!!.title
        findViewById<TextView>(R.id.txtPublishedDateTime).text=article!!.publishedDate!!
            .formatDate()
        // With no primary image, neither the header image nor the Palette tint is set.
        if (article!!.primaryImage != null) {
            if (!article!!.primaryImage!!.startsWith("http"))
            {
                article!!.primaryImage = article!!.primaryImage!!.resolveRelativeUrl()
            }
            // asBitmap makes onResourceReady receive a Bitmap that Palette can analyse.
            Glide.with(this)
                .asBitmap()
                .load(article!!.primaryImage)
                .listener(object : RequestListener<Bitmap> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Bitmap>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning false leaves failure handling to Glide's normal flow.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Bitmap?,
                        model: Any?,
                        target: Target<Bitmap>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        resource?.let {  bitmap ->
                            Palette.from(bitmap).generate{
                                it?.let {
                                    findViewById<CollapsingToolbarLayout>(R.id.toolbar_layout)
                                        .setContentScrimColor(it.getMutedColor(ContextCompat.getColor(this@ViewArticleActivity, R.color.colorPrimary)))

                                }
                            }
                        }
                        // Returning false lets Glide still place the bitmap into expandedImage.
                        return false
                    }
                })
                .into(findViewById<ImageView>(R.id.expandedImage))
        }
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        findViewById<AppBarLayout>(R.id.app_bar).addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
            // isShow starts true, so the first offset that is not fully collapsed applies the
            // expanded styling once.
            var isShow = true
            // The scroll range is read lazily on the first callback, when the layout has been
            // measured.
            var scrollRange = -1
            override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.totalScrollRange
                }
                // verticalOffset runs from 0 when expanded to minus the scroll range when
                // collapsed. With a range of 500, an offset of -500 gives 0: the bar is collapsed,
                // so the title moves to the toolbar and the title and date text turn white on a
                // dark translucent background.
                if (scrollRange + verticalOffset == 0) {
                    findViewById<CollapsingToolbarLayout>(R.id.toolbar_layout).title=getString(R.string.all_articles)
                    findViewById<TextView>(R.id.txtTitle).setBackgroundColor(ContextCompat.getColor(this@ViewArticleActivity,R.color.colorTransparentBlackDark))
                    findViewById<TextView>(R.id.txtTitle).setTextColor(ContextCompat.getColor(this@ViewArticleActivity,R.color.colorwhite))
                    findViewById<TextView>(R.id.txtPublishedDateTime).setBackgroundColor(ContextCompat.getColor(this@ViewArticleActivity,R.color.colorTransparentBlackDark))
                    findViewById<TextView>(R.id.txtPublishedDateTime).setTextColor(ContextCompat.getColor(this@ViewArticleActivity,R.color.colorwhite))
                    isShow = true
                } else if(isShow) {
                    findViewById<CollapsingToolbarLayout>(R.id.toolbar_layout).title=" "
                    findViewById<TextView>(R.id.txtTitle).setBackgroundColor(ContextCompat.getColor(this@ViewArticleActivity,R.color.colorwhite))
                    findViewById<TextView>(R.id.txtTitle).setTextColor(ContextCompat.getColor(this@ViewArticleActivity,R.color.black))
                    findViewById<TextView>(R.id.txtPublishedDateTime).setBackgroundColor(ContextCompat.getColor(this@ViewArticleActivity,R.color.colorwhite))
                    findViewById<TextView>(R.id.txtPublishedDateTime).setTextColor(ContextCompat.getColor(this@ViewArticleActivity,R.color.black))
                    isShow = false
                }
            }
        })

        findViewById<RecyclerView>(R.id.articleContent).layoutManager=LinearLayoutManager(this)
        // A null articleDetails list becomes an empty list, so the content area shows no rows.
        findViewById<RecyclerView>(R.id.articleContent).adapter=AdapterArticleContent(article!!.articleDetails?: arrayListOf())


    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean
    {
        // The toolbar's up arrow acts as back. super still runs afterwards, and its result is
        // returned.
        if (item.itemId==android.R.id.home)
        {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

}
