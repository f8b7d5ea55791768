/*
 * Drives HomeActivity under Robolectric against the test backend: the category grid before and
 * after a sync, the empty state and a sync started on reconnect, the update prompt, drawer
 * navigation and the exit prompt, row rebinding, observer and callback counts across lifecycle
 * changes, and a notification's deep link across recreation. Helpers read the shown fragment, lay
 * the grid out so it binds, and read the latest dialog's message.
 */
package com.renlavo.habun

import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import com.renlavo.habun.data.models.Category
import com.renlavo.habun.sync.HabunSyncService
import com.renlavo.habun.ui.main.HomeActivity
import com.renlavo.habun.ui.main.about.AboutFragment
import com.renlavo.habun.ui.main.home.AdapterCategories
import com.renlavo.habun.ui.main.home.CategoriesWithRecipeCount
import com.renlavo.habun.ui.main.home.HomeFragment
import com.renlavo.habun.ui.main.recipes.RecipesFragment
import com.renlavo.habun.ui.main.webview.WebViewFragment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetwork
import java.time.Duration

class HomeTest : AppTest() {

    private fun openHome(): HomeActivity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()

    /**
     * The nav host's primary navigation fragment is the destination on screen; the !! fail the
     * test at once if there is none.
     */
    private fun HomeActivity.current(): Fragment =
        supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment!!

    /**
     * Laid out first, since an unmeasured RecyclerView binds no rows and would show no texts.
     */
    private fun categories(home: HomeActivity): List<String> {
        val grid = home.findViewById<RecyclerView>(R.id.rv_categories)
        layout(grid)
        return texts(grid)
    }

    /**
     * Null when no dialog exists or the latest one is no longer showing, so a test can assert that
     * none is up.
     */
    private fun latestDialogMessage(): String? =
        (ShadowDialog.getLatestDialog() as AlertDialog?)?.takeIf { it.isShowing }?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    @Test
    fun `home lists the categories from the database, refreshed from the backend, with their recipe counts`() {
        val home = openHome()
        assertEquals("Habun", home.supportActionBar!!.title.toString())
        // The categories show before sync() with 0 recipes each; only the sync's recipes raise the
        // counts.
        waitFor("the categories") { categories(home) == listOf("Soups (0)", "Rice and Curry (0)", "Desserts (0)", "Drinks (0)") }
        sync()
        waitFor("the counts") { categories(home) == listOf("Soups (3)", "Rice and Curry (3)", "Desserts (2)", "Drinks (1)") }
        assertEquals(View.GONE, home.findViewById<View>(R.id.emptyList).visibility)
    }

    @Test
    fun `an empty list shows the empty state, and a sync starts when the network comes back`() {
        // Port 1 as the proxy makes every request fail, so home gets nothing; finally restores the
        // backend proxy for the rest of this test and later tests.
        System.setProperty("http.proxyPort", "1")
        try {
            val home = openHome()
            waitFor("the empty state") { home.findViewById<View>(R.id.emptyList).visibility == View.VISIBLE }
            assertEquals(View.GONE, home.findViewById<View>(R.id.progressBar).visibility)
        } finally {
            backend.useAsProxy()
        }
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        // Calls every registered network callback as if a network came up; draining the looper
        // runs what they post, which must start the sync service.
        connectivity.networkCallbacks.forEach { it.onAvailable(ShadowNetwork.newInstance(1)) }
        drainMainLooper()
        val started = shadowOf(app).nextStartedService
        assertEquals(HabunSyncService::class.java.name, started.component!!.className)
        assertEquals(HabunSyncService.ACTION_START, started.action)
    }

    @Test
    fun `home offers the update when the backend's version code is above 9, and not otherwise`() {
        openHome()
        waitFor("the version check") { backend.requests().any { it.contains("aboutApp") } }
        // Advances the main looper's clock 200 ms so a delayed prompt would have shown; with the
        // default version code none may.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertNull(latestDialogMessage())

        // 10 is above the 9 the test names, so a new home must prompt, and the positive button
        // opens the app's store page with a VIEW intent.
        backend.setVersionCode(10)
        val home = openHome()
        waitFor("the update dialog") { latestDialogMessage() == app.getString(R.string.new_update) }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        drainMainLooper()
        val store = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=com.renlavo.habun", store.dataString)
    }

    @Test
    fun `the drawer reaches about and the web pages, and back on home asks before leaving`() {
        val home = openHome()
        val drawer = home.findViewById<NavigationView>(R.id.nav_view).menu
        drawer.performIdentifierAction(R.id.aboutFragment, 0)
        waitFor("about") { home.current() is AboutFragment }
        assertEquals("Version 1.4.0", home.current().requireView().findViewById<TextView>(R.id.txt_version).text.toString())

        for ((page, url) in listOf(R.id.privacyPolicy to "privacypolicy", R.id.termsAndConditions to "termsandconditions")) {
            drawer.performIdentifierAction(page, 0)
            waitFor("the page") { home.findNavController(R.id.nav_host_fragment).currentDestination?.id == page && home.current() is WebViewFragment }
            val web = home.current().requireView().findViewById<WebView>(R.id.webView)
            assertEquals("https://recipes.example/$url", shadowOf(web).lastLoadedUrl)
        }

        drawer.performIdentifierAction(R.id.homeFragment, 0)
        waitFor("home") { home.findNavController(R.id.nav_host_fragment).currentDestination?.id == R.id.homeFragment }
        // Back on the home destination asks for confirmation instead of finishing, so the activity
        // stays open while the dialog shows.
        home.onBackPressed()
        assertEquals(app.getString(R.string.msg_are_sure_you_want_to_exit), latestDialogMessage())
        assertTrue(!home.isFinishing)
    }

    @Test
    fun `a grid row rebound to a category without a picture shows no picture`() {
        val grid = openHome().findViewById<RecyclerView>(R.id.rv_categories)
        waitFor("the rows") { layout(grid); grid.childCount == 4 }
        val row = grid.findViewHolderForAdapterPosition(0) as AdapterCategories.MyViewHolder
        val picture = row.itemView.findViewById<ImageView>(R.id.img_image)
        // Category(9, "Plain") has a null thumbnailImage, and this wait ensures a picture was set
        // first, so the null drawable after bind shows the old image was cleared.
        waitFor("the picture") { picture.drawable != null }
        row.bind(CategoriesWithRecipeCount(Category(9, "Plain"), emptyList()))
        assertNull(picture.drawable)
    }

    @Test
    fun `home's observers and network callback don't pile up as it pauses, resumes and comes back`() {
        val controller = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val home = controller.get()
        val categories = (home.current() as HomeFragment).homeVM.getAllCategoriesWithRecipesLocal
        // mObservers is LiveData's private map of every observer, active or not, so an observe
        // repeated on each resume would raise its size.
        fun observers() = LiveData::class.java.getDeclaredField("mObservers").apply { isAccessible = true }.get(categories)
            .let { it.javaClass.getMethod("size").invoke(it) }
        val observing = observers()
        controller.pause().resume().pause().resume()
        assertEquals(observing, observers())

        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        val registered = connectivity.networkCallbacks.size
        val drawer = home.findViewById<NavigationView>(R.id.nav_view).menu
        drawer.performIdentifierAction(R.id.aboutFragment, 0)
        waitFor("about") { home.current() is AboutFragment }
        // Leaving home for About drops exactly one network callback, and returning registers
        // exactly one again, so none leak or double.
        assertEquals(registered - 1, connectivity.networkCallbacks.size)
        drawer.performIdentifierAction(R.id.homeFragment, 0)
        waitFor("home") { home.current() is HomeFragment && home.current().view != null }
        assertEquals(registered, connectivity.networkCallbacks.size)
    }

    @Test
    fun `a category opened from a notification is not opened again when the activity is recreated`() {
        // The category must exist before the activity reads the extras; runBlocking waits for the
        // insert.
        runBlocking { database().getCategoryDao().insertAll(listOf(Category(1, "Soups"))) }
        val controller = Robolectric.buildActivity(HomeActivity::class.java, Intent(app, HomeActivity::class.java)
            .putExtra("categoryId", 1).putExtra("recipeId", 1)).setup()
        waitFor("the recipes") { controller.get().current() is RecipesFragment }
        // The extras remain in the recreated activity's intent; a single pop must reach home, so
        // the recipes screen was not pushed a second time.
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        val nav = controller.get().findNavController(R.id.nav_host_fragment)
        assertTrue(nav.popBackStack())
        assertEquals(R.id.homeFragment, nav.currentDestination!!.id)
    }
}
