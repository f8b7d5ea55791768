/*
 * Opens the article screen by the id in its intent against the backend stub. For a known id it
 * checks the title, the date and the content rows, and that exactly one article request was made.
 * An unknown id and the id -1 both lead to an error dialog whose OK button closes the activity.
 * With -1, no request reaches the backend.
 */
package com.renlavo.habun

import android.content.DialogInterface
import android.content.Intent
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.renlavo.habun.ui.viewarticle.ViewArticleActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

class ViewArticleTest : AppTest() {

    private fun open(articleId: Int) = Robolectric.buildActivity(ViewArticleActivity::class.java,
        Intent(app, ViewArticleActivity::class.java).putExtra("articleId", articleId)).setup().get()

    @Test
    fun `an article opened by id is fetched from the backend and shown`() {
        val activity = open(2)
        val title = activity.findViewById<TextView>(R.id.txtTitle)
        waitFor("the article") { title.text.toString() == "How to Roast Curry Powder" }
        // Exactly one article request, carrying the id as a query parameter.
        assertEquals(listOf("GET /getAllArticleById?articleId=2"), backend.requests().filter { "Article" in it })
        // The expected date is built from the same UTC instant in the device's zone and locale, so
        // the check holds in any time zone.
        val local = ZonedDateTime.parse("2021-04-02T10:30:00Z").withZoneSameInstant(ZoneId.systemDefault())
        assertEquals(DateTimeFormatter.ofPattern("MMMM dd, yyyy hh:mm a", Locale.getDefault()).format(local),
            activity.findViewById<TextView>(R.id.txtPublishedDateTime).text.toString())
        val content = activity.findViewById<RecyclerView>(R.id.articleContent)
        layout(content)
        assertEquals(listOf("Low heat", "Powder in a pan", "Roast the powder in a dry pan on low heat, stirring all the time."), texts(content))
    }

    private fun assertSomethingWentWrongClosing(activity: ViewArticleActivity) {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(R.string.msg_something_went_wrong), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // The activity stays open until the dialog is answered.
        assertFalse(activity.isFinishing)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("closing") { !dialog.isShowing && activity.isFinishing }
    }

    @Test
    fun `an unknown article id shows something went wrong and OK closes`() {
        val activity = open(99)
        // The dialog comes after the backend's answer, so it is awaited.
        waitFor("the dialog") { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue("GET /getAllArticleById?articleId=99" in backend.requests())
        assertSomethingWentWrongClosing(activity)
    }

    @Test
    fun `the id -1 shows something went wrong without asking the backend`() {
        val activity = open(-1)
        // The dialog is already showing without any wait, since no request is made.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertTrue(backend.requests().none { "Article" in it })
        assertSomethingWentWrongClosing(activity)
    }
}
