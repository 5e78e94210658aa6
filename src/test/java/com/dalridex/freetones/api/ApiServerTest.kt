package com.dalridex.freetones.api

import com.dalridex.freetones.mode.RingtoneFilter
import com.dalridex.freetones.models.DataItem
import com.dalridex.freetones.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ApiServerTest {

    @Test
    fun listsCategoriesAndPagesThroughARingtoneCategory() {
        Host.startServer()
        val api = ApiClient().getClient().create(ApIInterface::class.java)

        val categories = api.getCategoryList().execute().body()!!
        assertEquals("success", categories.status)
        assertEquals(9, categories.data!![2].id)

        val filter = RingtoneFilter()
        filter.setFilterOrder("ASC")
        filter.setCategoryId("9")
        filter.setFilterName("title")
        var page = api.getRingtonesByCategoryAsc(filter).execute().body()!!.ringtones!!
        val tones = ArrayList<DataItem>(page.data)
        while (page.nextPageUrl != null) {
            page = api.getCategoryRingtonesPerpage(page.nextPageUrl, filter).execute().body()!!.ringtones!!
            tones.addAll(page.data)
        }
        assertTrue(page.lastPage!! > 1)
        assertEquals(page.total, tones.size)
        assertTrue(tones.all { it.categoryId == 9 && it.filePath!!.startsWith(System.getProperty("media.server")) })
        assertEquals(tones.map { it.title!! }.sortedWith(String.CASE_INSENSITIVE_ORDER), tones.map { it.title })
    }
}
