/*
 * Shows a paginated article list that can be refreshed by pulling down. loadArticles requests the
 * current page and, on success, appends the results, stores the server's total count and parses
 * the next page number. The scroll listener calls it again once the last row is visible and more
 * items remain. Refreshing resets the paging state and the list, then reloads page one.
 */
package com.renlavo.habun.ui.main.articles

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renlavo.habun.R
import com.renlavo.habun.base.BaseFragment
import com.renlavo.habun.base.Result
import com.renlavo.habun.ui.main.HomeVM
import kotlinx.android.synthetic.main.fragment_articles.*

class ArticlesFragment: BaseFragment(R.layout.fragment_articles) {
    lateinit var homeVM: HomeVM
    // The next page to request; it starts at 1 and is replaced by the number parsed from each
    // response's next link.
    private var pageNumber = 1
    // Set while a request is pending, so repeated scroll events do not start a second load.
    private var isLoading = false
    // The total item count reported by the server, not the number of rows shown.
    private var itemCount = 0
    private var canLoadMore = false

    private var layoutManager: LinearLayoutManager? = null
    private lateinit var articleAdapter: AdapterArticle

    private val scrollListener = object: RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            layoutManager?.apply {
                // Inside apply, itemCount is the layout manager's row count, which is why the
                // fragment's total is qualified below. For example, with 20 rows and a total of
                // 45, seeing row 19 triggers a load.
                if (findLastVisibleItemPosition() >= itemCount - 1) {
                    // load the next page only while fewer items are shown than the server reports
                    if (itemCount < this@ArticlesFragment.itemCount) {
                        if (!isLoading && canLoadMore) {
                            loadArticles()
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        homeVM = getViewModel(HomeVM::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        layoutManager = LinearLayoutManager(context)
        listArticles.layoutManager = layoutManager
        // The request starts before the adapter is set, so articleAdapter must be assigned before
        // the first success result is delivered.
        loadArticles()
        listArticles.addOnScrollListener(scrollListener)
        articleAdapter = AdapterArticle()
        listArticles.adapter = articleAdapter
        swipeToRefresh.setOnRefreshListener {
            // Clearing canLoadMore stops scroll-driven loads until the fresh first page arrives.
            canLoadMore = false
            itemCount = 0
            pageNumber = 1
            articleAdapter.clear()
            loadArticles()
        }
    }

    @SuppressLint("FragmentLiveDataObserve")
    private fun loadArticles() {
        isLoading = true
        homeVM.getAllArticles(pageNumber).observe(this) { result ->
            when (result.status) {
                Result.Status.SUCCESS -> {
                    emptyList.visibility = View.GONE
                    swipeToRefresh.isRefreshing = false
                    canLoadMore = false
                    val response = result.data
                    if (response == null) {
                        emptyList.visibility = View.VISIBLE
                    } else {
                        canLoadMore = response.next != null
                        itemCount = response.count
                        if (canLoadMore) {
                            // Takes the text after the last '=' in the next link, so a link ending
                            // in page=3 sets pageNumber to 3.
                            pageNumber = response.next!!.substring(response.next!!.lastIndexOf("=")+1).toInt()
                        }
                        if (!response.results.isNullOrEmpty()) {
                            articleAdapter.addArticles(response.results)
                        } else if (articleAdapter.itemCount == 0) {
                            emptyList.visibility = View.VISIBLE
                        }
                    }
                    isLoading = false
                }
                Result.Status.ERROR -> {
                    isLoading = false
                    // After an error, paging stays off until the list is refreshed.
                    canLoadMore = false
                    swipeToRefresh.isRefreshing = false
                }
                Result.Status.LOADING -> {
                    swipeToRefresh.isRefreshing = true
                }
            }
        }
    }


}
