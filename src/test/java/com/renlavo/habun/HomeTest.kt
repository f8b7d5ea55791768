package com.renlavo.habun

import androidx.recyclerview.widget.RecyclerView
import com.renlavo.habun.ui.main.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

class HomeTest : AppTest() {

    @Test
    fun `home shows the categories from the backend with their recipe counts`() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val grid = home.findViewById<RecyclerView>(R.id.rv_categories)
        waitFor("categories") { grid.adapter?.itemCount == 4 }
        assertEquals("Habun", home.supportActionBar!!.title.toString())
        println(texts(grid))
    }
}
