package com.dalridex.freetones.database

import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DBManagerTest {

    private val db = DBManager(RuntimeEnvironment.getApplication()).open()

    @Test
    fun favouriteIsSavedReadBackAndUnmarked() {
        db.fav_insert(42, "http://host/t.wav", 7, "Bells", 3, true, "free")
        val c = db.getFavvalue(42)
        assertEquals(1, c.count)
        assertEquals("Bells", c.getString(c.getColumnIndexOrThrow(DatabaseHelper.TITLE)))
        assertEquals(1, c.getInt(c.getColumnIndexOrThrow(DatabaseHelper.IS_FAV)))
        assertEquals(1, db.favupdate(42, "http://host/t.wav", 7, "Bells", 3, false, "free"))
        val again = db.getFavvalue(42)
        assertEquals(0, again.getInt(again.getColumnIndexOrThrow(DatabaseHelper.IS_FAV)))
    }

    @Test
    fun unlockRowTurnsFreeAndBackToPremium() {
        db.insert(5, 1, "1000", "Premium")
        val c = db.getadvalue(5)
        val id = c.getLong(c.getColumnIndexOrThrow(DatabaseHelper._ID))
        assertEquals(1, db.updateTwo(id.toInt(), 5, "free"))
        assertEquals("free", db.getadvalue(5).let { it.getString(it.getColumnIndexOrThrow(DatabaseHelper.TAG)) })
        assertEquals(1, db.update(id, 5, 1, "2000", "Premium"))
        assertEquals("Premium", db.getadvalue(5).let { it.getString(it.getColumnIndexOrThrow(DatabaseHelper.TAG)) })
        assertEquals(0, db.updateTwo(999, 5, "free"))
    }
}
