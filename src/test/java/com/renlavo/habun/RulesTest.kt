/*
 * Tests the rules under the screens without opening any: repository results from the backend and
 * the local database, recipe-link text, timestamp parsing and display, a database migration, the
 * device id and the view-model factory. The http.proxyPort system property decides where backend
 * calls go; setting it to "1" makes them fail, and backend.useAsProxy() in a finally block undoes
 * it for later tests. Each test uses database(), repository(), app or prefs() directly.
 */
package com.renlavo.habun

import android.text.Spanned
import android.view.View
import androidx.lifecycle.ViewModel
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import com.renlavo.habun.base.Result
import com.renlavo.habun.data.models.Category
import com.renlavo.habun.data.sources.local.MIGRATION_2_3
import com.renlavo.habun.data.sources.local.converters.TimestampConverter
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import unnamed.RecipeClickableSpan
import unnamed.formatDate
import unnamed.linkRecipeHashtags
import java.text.SimpleDateFormat
import java.util.TimeZone
import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.thread

/** The rules the jobs rest on. */
class RulesTest : AppTest() {

    @Test
    fun `a failed refresh reports the error and keeps showing the local rows`() {
        // A local category exists before the fetch, so the local rows can be told apart from an
        // empty result.
        runBlocking { database().getCategoryDao().insertAll(listOf(Category(7, "Local"))) }
        System.setProperty("http.proxyPort", "1")
        val seen = mutableListOf<Result<List<*>>>()
        try {
            // Records every emitted result in order; the observer is never removed.
            repository().getAllCategoriesOffline().observeForever { seen += it }
            waitFor("the error, then the local rows") { seen.any { it.status == Result.Status.ERROR } && seen.last().status == Result.Status.SUCCESS }
        } finally {
            backend.useAsProxy()
        }
        // The order is LOADING first, one ERROR with the failure message, and SUCCESS last
        // carrying the one local category.
        assertEquals(Result.Status.LOADING, seen.first().status)
        assertTrue(seen.single { it.status == Result.Status.ERROR }.message!!.startsWith("Network call has failed for a following reason: "))
        assertEquals(1, seen.last().data!!.size)
    }

    @Test
    fun `a call answered with an error code or body-less, or one that throws, becomes an error result`() {
        System.setProperty("http.proxyPort", "1")
        try {
            // A call that cannot connect gives an ERROR result rather than throwing out of the
            // repository.
            assertEquals(Result.Status.ERROR, runBlocking { repository().getAllCategories() }.status)
        } finally {
            backend.useAsProxy()
        }
        // No article 999 exists, so the backend answers 404 and the message includes that code.
        val missing = runBlocking { repository().getAllArticleById(999) }
        assertEquals(Result.Status.ERROR, missing.status)
        assertTrue(missing.message, missing.message!!.contains(" 404"))
        // With a body present, the same call returns the article.
        assertEquals("Seven Spices Every Kitchen Needs", runBlocking { repository().getAllArticleById(1) }.data!!.title)
    }

    @Test
    fun `the backend filters recipes by approval and category, and lists every article at once`() {
        val repository = repository()
        // Approval status 1 across all categories; recipe 3 is missing because it is the one
        // unapproved recipe, as the next line shows for category 1.
        assertEquals(listOf(1, 2, 4, 5, 7, 8), runBlocking { repository.getAllRecipes(1) }.data!!.map { it.id })
        assertEquals(listOf(3), runBlocking { repository.getAllRecipesByCategoryIdAndApprovalStatus(1, 0) }.data!!.map { it.id })
        // All seven articles arrive in one response's results.
        assertEquals(7, runBlocking { repository.getAllArticlesIncludingUnpublished() }.data!!.results!!.size)
    }

    @Test
    fun `each hashtag with a number becomes a link to that recipe, and one without stays text`() {
        val clicked = mutableListOf<Int>()
        // Every "#" followed by a number is replaced by the label and linked to that number;
        // "#none" has no number and stays as text.
        val linked = "Use #2 or #14 and #none, or #2 again".linkRecipeHashtags { clicked += it } as Spanned
        val label = "මෙතනින් බලන්න"
        assertEquals("Use $label or $label and #none, or $label again", linked.toString())
        val spans = linked.getSpans(0, linked.length, RecipeClickableSpan::class.java).sortedBy { linked.getSpanStart(it) }
        // Spans are sorted by position, so ids follow the text; the repeated #2 gives a second
        // span.
        assertEquals(listOf(2, 14, 2), spans.map { it.recipeId })
        spans.forEach {
            assertEquals(label, linked.subSequence(linked.getSpanStart(it), linked.getSpanEnd(it)).toString())
            // Each click hands the span's recipe id to the lambda, which collects them.
            it.onClick(View(app))
        }
        assertEquals(listOf(2, 14, 2), clicked)
    }

    @Test
    fun `timestamps parse right while several threads parse at once`() {
        val dates = listOf("2021-03-05 14:30:00", "1999-12-31 23:59:59")
        // Expected dates come from a separate SimpleDateFormat per date, parsed on this thread
        // alone.
        val expected = dates.map { SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(it) }
        val wrong = AtomicInteger()
        (0 until 4).map { t ->
            thread { repeat(2000) { val k = (it + t) % 2; if (runCatching { TimestampConverter.fromTimestamp(dates[k]) }.getOrNull() != expected[k]) wrong.incrementAndGet() } }
        }.forEach { it.join() }
        assertEquals(0, wrong.get())
    }

    @Test
    fun `the step from version 2 to 3 adds the recipes' view count`() {
        // Opens a database at version 2 whose Recipe table lacks viewCount; with no name given the
        // helper keeps it in memory.
        val db = FrameworkSQLiteOpenHelperFactory().create(SupportSQLiteOpenHelper.Configuration.builder(app)
            .callback(object : SupportSQLiteOpenHelper.Callback(2) {
                override fun onCreate(db: SupportSQLiteDatabase) = db.execSQL("CREATE TABLE Recipe (id INTEGER PRIMARY KEY NOT NULL, title TEXT)")
                // Nothing to upgrade, since the database is created at version 2.
                override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {}
            }).build()).writableDatabase
        db.execSQL("INSERT INTO Recipe (id, title) VALUES (1, 'Soup')")
        // Runs the step on the open database directly, with no Room database around it.
        MIGRATION_2_3.migrate(db)
        // The row present before the step gets 0 in the new column.
        db.query("SELECT viewCount FROM Recipe").use { assertTrue(it.moveToFirst()); assertEquals(0, it.getInt(0)) }
    }

    @Test
    fun `dates from the backend are shown in the device's time zone, and a bad one as zeros`() {
        val zone = TimeZone.getDefault()
        // Colombo is UTC+5:30, so 14:30 UTC shows as 20:00, that is "08:00 PM".
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Colombo"))
        try {
            assertEquals("March 05, 2021 08:00 PM", "2021-03-05T14:30:00Z".formatDate())
            // Text that cannot be parsed is shown as zeros instead of throwing.
            assertEquals("0000-00-00 00:00:00", "yesterday".formatDate())
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun `the device id is made once and kept, and the view-model factory refuses a class it does not know`() {
        val id = repository().getDeviceId()
        assertEquals(36, id.length)
        // A second call returns the stored id rather than making a new one.
        assertEquals(id, repository().getDeviceId())
        assertEquals(id, prefs().getString("deviceId", null))

        // A class the factory was never given, so create must fail.
        class Unknown : ViewModel()
        val error = runCatching { MyApp.appComponent.viewModelFactory().create(Unknown::class.java) }.exceptionOrNull()
        assertNotNull(error)
        assertTrue(error!!.message!!.startsWith("unknown model class"))
    }
}
