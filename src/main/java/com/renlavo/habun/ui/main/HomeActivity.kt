/*
 * Hosts the main screen: a drawer and action bar tied to a navigation graph, an app update prompt,
 * and a jump to a recipe list driven by launch extras. onCreate must keep its order (layout,
 * injection, view model, nav controller, app bar config), because later steps read what earlier
 * ones set. The categoryId and recipeId extras come from the companion starters. They are read on
 * first creation and on each new intent, and lead to the recipes destination once the view model
 * has loaded the category. Back on the home destination asks before ending the process, and Up and
 * menu items go through the nav controller.
 */
package com.renlavo.habun.ui.main

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem

import androidx.core.os.bundleOf
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.onNavDestinationSelected
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController

import com.google.android.material.navigation.NavigationView
import com.renlavo.habun.BuildConfig
import com.renlavo.habun.MyApp
import com.renlavo.habun.R
import com.renlavo.habun.base.BaseActivity
import com.renlavo.habun.base.Result
import com.renlavo.habun.data.models.AboutApp
import com.renlavo.habun.data.models.Category

import unnamed.showYesNoDialog

import javax.inject.Inject

import kotlin.system.exitProcess

class HomeActivity : BaseActivity() {

    /**
     * Starters for this screen; only the three-argument form adds the extras that
     * navigateToViewByNotificationModel reads.
     */
    companion object {
        fun getIntent(context: Context): Intent {
            return Intent(context, HomeActivity::class.java)
        }

        fun startActivity(context: Context) {
            context.startActivity(Intent(context, HomeActivity::class.java))
        }

        /**
         * CLEAR_TOP closes activities stacked above a HomeActivity already in the task, so the
         * recipe list opens from that instance.
         */
        fun startActivity(context: Context, categoryId: Int, recipeId: Int) {
            Intent(context, HomeActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                putExtra("categoryId", categoryId)
                putExtra("recipeId", recipeId)
            }.run { context.startActivity(this) }
        }
    }

    private lateinit var navController: NavController
    private lateinit var appBarConfiguration: AppBarConfiguration

    @Inject
    lateinit var homeVM: HomeVM
    /**
     * Kept in a field so the observer lambda can remove observers from this same LiveData.
     */
    private var categoryLocalLiveData: LiveData<Category>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        MyApp.appComponent.inject(this)
        // Overwrites the injected instance with the one getViewModel returns; every later call
        // uses that instance.
        homeVM = getViewModel(HomeVM::class.java)
        navController = findNavController(R.id.nav_host_fragment)
        // Destinations in this set show the drawer toggle instead of an Up arrow.
        val topLevelDestinations = setOf(
            R.id.homeFragment,
            R.id.bookmarksFragment,
            R.id.aboutFragment,
            R.id.privacyPolicy,
            R.id.termsAndConditions,
            R.id.articlesFragment
        )
        appBarConfiguration =
            AppBarConfiguration.Builder(topLevelDestinations)
                .setOpenableLayout(findViewById<DrawerLayout>(R.id.drawer_layout)!!)
                .setFallbackOnNavigateUpListener {
                    false
                }
                .build()
        setupActionBarWithNavController(navController, appBarConfiguration)
        val navigationView = findViewById<NavigationView>(R.id.nav_view)
        navigationView.setupWithNavController(navController)
        homeVM.getAboutApp().observe(this, observeAppAbout)
        // A recreated activity keeps its launch intent, and its back stack already holds the recipes.
        if (savedInstanceState == null) navigateToViewByNotificationModel()
    }

    /**
     * Acts only when both extras exist and are non-negative; -1, the default for a missing int,
     * stops it. For example, categoryId 3 and recipeId 7 send recipe 7 to updateReadRecipe with
     * false, load category 3, and open the recipes destination with that category in its bundle.
     */
    private fun navigateToViewByNotificationModel() {
        intent?.apply {
            if (hasExtra("categoryId") && hasExtra("recipeId")) {
                val categoryId = getIntExtra("categoryId", -1)
                val recipeId = getIntExtra("recipeId", -1)
                if (categoryId > -1 && recipeId > -1) {
                    homeVM.updateReadRecipe(recipeId, false)
                    categoryLocalLiveData = homeVM.getCategoryById(categoryId)
                    // The first emission removes every observer this activity holds on that
                    // LiveData, so later changes to the category never navigate again. A null
                    // category navigates nowhere.
                    categoryLocalLiveData!!.observe(this@HomeActivity) { category ->
                        categoryLocalLiveData!!.removeObservers(this@HomeActivity)
                        category?.let {
                            navController.navigate(
                                R.id.recipesFragment,
                                bundleOf("category" to it))
                        }
                    }
                }
            }
        }
    }

    /**
     * Prompts only for a SUCCESS result with non-null data whose versionCode exceeds the build's,
     * e.g. installed 12 and reported 13. Other statuses fall into the empty else branch.
     */
    private val observeAppAbout = Observer<Result<AboutApp?>> {
        if (it != null) {
            when(it.status){
                Result.Status.SUCCESS -> it.data?.let { aboutApp->
                    if(BuildConfig.VERSION_CODE < aboutApp.versionCode){
                        showYesNoDialog(R.string.new_update, { dialog, _ ->
                            dialog.dismiss()
                            val appPackageName = packageName // getPackageName() from Context or Activity object
                            try {
                                // The store app's scheme is tried first; if no activity can handle
                                // it, the store listing opens as a web page instead.
                                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")))
                            } catch (anfe: ActivityNotFoundException) {
                                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")))
                            }
                        }, { dialog, _ ->
                            dialog.dismiss()
                        })
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * With no current destination, the press is swallowed. On home, confirming moves the task back
     * and then ends the process. Elsewhere, default back handling runs.
     */
    override fun onBackPressed() {
        if(navController.currentDestination != null){
            if(navController.currentDestination!!.id == R.id.homeFragment){
                showYesNoDialog(R.string.msg_are_sure_you_want_to_exit, { dialog, _ ->
                    dialog.dismiss()
                    moveTaskToBack(true)
                    exitProcess(-1)
                }, { dialog, _ ->
                    dialog.dismiss()
                })
            }else{
                super.onBackPressed()
            }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replaces the stored intent so the navigation helper reads the new extras rather than the
        // launch ones.
        setIntent(intent)
        navigateToViewByNotificationModel()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // A menu item whose id matches a graph destination navigates there; otherwise default
        // handling decides.
        return item.onNavDestinationSelected(navController)
            || super.onOptionsItemSelected(item)
    }

    override fun onSupportNavigateUp(): Boolean {
        // At a top-level destination this opens the drawer, elsewhere it pops the back stack, and
        // a false result falls back to super.
        return navController.navigateUp(appBarConfiguration)
                || super.onSupportNavigateUp()
    }
}
