package com.renlavo.habun

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.renlavo.habun.data.models.Article
import com.renlavo.habun.ui.main.HomeActivity
import com.renlavo.habun.ui.viewarticle.ViewArticleActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class ArticlesTest : AppTest() {

    private val home by lazy { Robolectric.buildActivity(HomeActivity::class.java).setup().get() }

    /** Opens the drawer's Articles and waits for the first page (3 of 7). */
    private fun openArticles(): RecyclerView {
        home.findNavController(R.id.nav_host_fragment).navigate(R.id.articlesFragment)
        waitFor("page 1") { home.findViewById<RecyclerView>(R.id.listArticles)?.adapter?.itemCount == 3 }
        return home.findViewById(R.id.listArticles)
    }

    private fun pageRequests() = backend.requests().filter { it.startsWith("GET /articles/") }

    private fun scrollToEndAndWait(rv: RecyclerView, count: Int) {
        rv.scrollBy(0, 100_000)
        waitFor("$count articles") { rv.adapter!!.itemCount == count }
    }

    @Test
    fun `articles show the first page, load the next on scrolling and open one on tap`() {
        val rv = openArticles()
        assertEquals(listOf("GET /articles/?page=1"), pageRequests())
        assertTrue(texts(rv.getChildAt(0)).contains("Seven Spices Every Kitchen Needs"))

        rv.getChildAt(0).performClick()
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(ViewArticleActivity::class.java.name, intent.component!!.className)
        assertEquals(1, intent.getParcelableExtra<Article>("article")!!.id)
        // the article travels whole: its screen shows it without fetching it again
        val view = Robolectric.buildActivity(ViewArticleActivity::class.java, intent).setup().get()
        assertEquals("Seven Spices Every Kitchen Needs", view.findViewById<TextView>(R.id.txtTitle).text.toString())
        assertTrue(backend.requests().none { "ArticleById" in it })

        scrollToEndAndWait(rv, 6)
        assertEquals(listOf("GET /articles/?page=1", "GET /articles/?page=2"), pageRequests())
    }

    @Test
    fun `paging stops after the last page`() {
        val rv = openArticles()
        scrollToEndAndWait(rv, 6)
        scrollToEndAndWait(rv, 7)
        rv.scrollBy(0, -100_000); rv.scrollBy(0, 100_000)
        repeat(5) { waitFor { true }; Thread.sleep(100) }
        assertEquals(listOf(1, 2, 3).map { "GET /articles/?page=$it" }, pageRequests())
        assertEquals(7, rv.adapter!!.itemCount)
    }

    /** A user's pull: down, a long drag, up. */
    private fun pull(view: SwipeRefreshLayout) {
        val t = SystemClock.uptimeMillis()
        fun touch(action: Int, y: Float) = MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, 100f, y, 0).also { view.dispatchTouchEvent(it); it.recycle() }
        touch(MotionEvent.ACTION_DOWN, 10f)
        for (y in listOf(100f, 400f, 800f, 1200f)) touch(MotionEvent.ACTION_MOVE, y)
        touch(MotionEvent.ACTION_UP, 1200f)
    }

    @Test
    fun `pulling to refresh reloads from the first page`() {
        val rv = openArticles()
        scrollToEndAndWait(rv, 6)
        rv.scrollToPosition(0)
        waitFor { true }
        val swipe = home.findViewById<SwipeRefreshLayout>(R.id.swipeToRefresh)
        assertFalse(swipe.isRefreshing)
        pull(swipe)
        assertTrue(swipe.isRefreshing)
        // The pull starts the spinner's animation; SwipeRefreshLayout calls its OnRefreshListener
        // from the spinner view's onAnimationEnd, which Robolectric's animation stand-in never calls
        // (it runs the Animation, not the view's draw pass), and the layout has no getter for the
        // listener. So the spinner's end is called here, through reflection, as a drawn frame would.
        val spinner = (0 until swipe.childCount).map { swipe.getChildAt(it) }.single { it.javaClass.simpleName == "CircleImageView" }
        View::class.java.getDeclaredMethod("onAnimationEnd").apply { isAccessible = true }.invoke(spinner)
        waitFor("the reload") { pageRequests().size == 3 && rv.adapter!!.itemCount == 3 && !swipe.isRefreshing }
        assertEquals(listOf(1, 2, 1).map { "GET /articles/?page=$it" }, pageRequests())
    }
}
