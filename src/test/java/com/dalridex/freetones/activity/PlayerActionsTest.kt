/*
 * Tests the player screen's actions against the server and against two fake content providers
 * registered under the real MediaStore and ContactsContract authorities. The actions are set as
 * ringtone, notification, alarm or contact ringtone, download, share and report. Permissions are
 * arranged before the player opens through Host.openPlayer. Set-as choices go through
 * chooseInSetAs, which taps Set as, finds the CustomDialog by its tag and taps one row. Results
 * are read back from RingtoneManager defaults, the fakes' stored rows and files, the player's
 * file_url and downloaded file, and the server's counters and reports.
 */
package com.dalridex.freetones.activity

import android.Manifest
import android.app.Activity
import android.app.AppOpsManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.media.RingtoneManager
import android.net.Uri
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.os.Process
import android.provider.ContactsContract
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.dalridex.freetones.Host
import com.dalridex.freetones.R
import com.dalridex.freetones.api.ApIInterface
import com.dalridex.freetones.api.ApiClient
import com.dalridex.freetones.fragments.CustomDialog
import com.dalridex.freetones.mode.RingtoneFilter
import com.dalridex.freetones.models.DataItem
import com.dalridex.freetones.offline
import com.dalridex.freetones.utils.Constants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class PlayerActionsTest {
    /**
     * A getter, so every use reads the application of the test now running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** Taps "Set as" and then the row [row] of the dialog. */
    private fun chooseInSetAs(player: PlayerActivity, row: Int) {
        player.findViewById<View>(R.id.player_set_as).performClick()
        // Idling lets the dialog fragment commit, so findFragmentByTag finds it rather than
        // returning null and failing the cast.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = player.supportFragmentManager.findFragmentByTag("signature") as CustomDialog
        dialog.requireView().findViewById<View>(row).performClick()
        // Idling again runs the work the row click posted.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** "Modify system settings" as a device starts it, its app op at the default, so the permission decides. */
    private fun modifySystemSettings(allowed: Boolean) {
        // With the op at MODE_DEFAULT, AppOpsManager leaves the answer to the permission, so
        // allowed=false leaves WRITE_SETTINGS refused.
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.packageName, AppOpsManager.MODE_DEFAULT)
        if (allowed) shadowOf(app).grantPermissions(Manifest.permission.WRITE_SETTINGS)
    }

    /**
     * The first DataItem in the list the player was started with.
     */
    private fun tone(player: PlayerActivity) =
        (player.intent.getSerializableExtra(Constants.RINGTONE_LIST) as List<*>)[0] as DataItem

    /**
     * Reads category 1 sorted by title ascending and returns the tone with this id; first throws
     * NoSuchElementException if the id is not on the page returned.
     */
    private fun serverTone(id: Int): DataItem {
        val filter = RingtoneFilter()
        filter.setCategoryId("1")
        filter.filterOrder = "ASC"
        filter.filterName = "title"
        val api = ApiClient().getClient().create(ApIInterface::class.java)
        return api.getRingtonesByCategoryAsc(filter).execute().body()!!.ringtones!!.data!!.first { it!!.id == id }!!
    }

    @Test
    fun setAsRingtoneNotificationAndAlarmMakeTheToneTheDefault() {
        // Registering AudioMedia under MediaStore.AUTHORITY makes the player's media inserts and
        // file writes land in the fake.
        val media = Robolectric.setupContentProvider(AudioMedia::class.java, MediaStore.AUTHORITY)
        modifySystemSettings(true)
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO)
        val player = Host.openPlayer()
        // Each Set as row is paired with the RingtoneManager type it must set, and all three run
        // on the same player.
        for ((row, type) in listOf(
            R.id.set_ringtone_view to RingtoneManager.TYPE_RINGTONE,
            R.id.set_notification_view to RingtoneManager.TYPE_NOTIFICATION,
            R.id.set_alrm_view to RingtoneManager.TYPE_ALARM
        )) {
            chooseInSetAs(player, row)
            // The default stays null until the player has inserted the tone and set it.
            Host.idleUntil { RingtoneManager.getActualDefaultRingtoneUri(player, type) != null }
            val uri = RingtoneManager.getActualDefaultRingtoneUri(player, type)
            // The uri's last segment is the key AudioMedia gave on insert, for example 1 after the
            // first insert, so the row and its file can be looked up. The written file must be as
            // long as the player's local tone file.
            assertEquals("Arcade_109.mp3", media.rows[uri.lastPathSegment]!!.getAsString(MediaStore.MediaColumns.TITLE))
            assertEquals(File(player.file_url!!).length(), media.file(uri).length())
        }
    }

    @Test
    fun refusedPermissionsAreAskedFor() {
        // WRITE_SETTINGS stays refused, so setting a ringtone must send the user to the system
        // settings screen instead.
        modifySystemSettings(false)
        val player = Host.openPlayer()
        chooseInSetAs(player, R.id.set_ringtone_view)
        val settings = shadowOf(player).nextStartedActivity
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.action)
        // Started in a new task, the screen's result would come back at once as cancelled.
        assertEquals(0, settings.flags and Intent.FLAG_ACTIVITY_NEW_TASK)

        // READ_MEDIA_AUDIO is not granted in this test, so the download choice must ask for it.
        chooseInSetAs(player, R.id.tone_donwload_view)
        val request = shadowOf(player).lastRequestedPermission
        assertEquals(Manifest.permission.READ_MEDIA_AUDIO, request.requestedPermissions[0])
        shadowOf(player).denyPermissions(Manifest.permission.READ_MEDIA_AUDIO)
        // The test delivers the refusal itself; -1 is PackageManager.PERMISSION_DENIED, and the
        // player must answer with the denied_permission toast.
        player.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(-1))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(player.getString(R.string.denied_permission), ShadowToast.getTextOfLatestToast())
    }

    /**
     * Runs on a phone-sized screen so the playlist rows are laid out below the player and can be
     * clicked.
     */
    @Test
    @Config(qualifiers = "w360dp-h800dp")
    fun downloadAfterASwitchWritesTheToneShownAndCountsIt() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO)
        val player = Host.openPlayer()
        // Switching to row 1 first means the download must take the tone now shown, not the one
        // the player opened on.
        player.findViewById<RecyclerView>(R.id.player_songs_list).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val shown = (player.intent.getSerializableExtra(Constants.RINGTONE_LIST) as List<*>)[1] as DataItem
        // The server count is read before the download, so the wait below sees exactly the one it
        // adds.
        val before = serverTone(shown.id!!).totalDownloads!!
        chooseInSetAs(player, R.id.tone_donwload_view)
        // The expected file is the app's external files dir plus DownloadFolder, named after the
        // title with spaces as underscores plus _id.mp3; a tone titled Big Bell with id 42 gives
        // Big_Bell_42.mp3.
        val file = File(player.getExternalFilesDir(null).toString() + player.getString(R.string.DownloadFolder),
            shown.title!!.replace(" ", "_") + "_${shown.id}.mp3")
        Host.idleUntil { player.file_url != null }
        assertEquals(file.path, player.file_url)
        // The length is compared with the bytes fetched from filePath now, so a partly written
        // file fails.
        assertEquals(URL(shown.filePath).readBytes().size.toLong(), file.length())
        Host.idleUntil { serverTone(shown.id!!).totalDownloads == before + 1 }
    }

    @Test
    fun aDownloadThatFailsClosesTheDialogSaysSoAndSetsNoEarlierFile() {
        Robolectric.setupContentProvider(AudioMedia::class.java, MediaStore.AUTHORITY)
        modifySystemSettings(true)
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO)
        val player = Host.openPlayer()
        // A first download made online leaves the player holding a local file.
        chooseInSetAs(player, R.id.tone_donwload_view)
        Host.idleUntil { player.file_url != null }
        // Inside offline the ringtone's download fails, and the player must show
        // ringtone_download_error rather than fall back on the earlier file.
        offline {
            chooseInSetAs(player, R.id.set_ringtone_view)
            Host.idleUntil { ShadowToast.getTextOfLatestToast() == player.getString(R.string.ringtone_download_error) }
        }
        // The download dialog must be closed, and the ringtone default must still be unset.
        assertFalse(player.donwloadAlertDialog!!.isShowing)
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(player, RingtoneManager.TYPE_RINGTONE))
    }

    @Test
    fun contactPickerResultSetsTheContactRingtone() {
        // Contacts answers the lookups the player makes for contact 7 and records the ringtone it
        // is given.
        val contacts = Robolectric.setupContentProvider(Contacts::class.java, ContactsContract.AUTHORITY)
        modifySystemSettings(true)
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_MEDIA_AUDIO)
        val player = Host.openPlayer()
        chooseInSetAs(player, R.id.set_contact_view)
        // The picker starts only after the permission checks, so the test waits until a
        // started-for-result intent exists.
        Host.idleUntil { shadowOf(player).peekNextStartedActivityForResult() != null }
        val pick = shadowOf(player).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        // Hands back phone row 7 as the pick; Contacts resolves it to Ann's number and that number
        // to the lookup key ann.
        shadowOf(player).receiveResult(
            pick.intent, Activity.RESULT_OK,
            Intent().setData(Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "7"))
        )
        // The contact's ringtone must be the file uri of the player's local tone.
        assertEquals(Uri.fromFile(File(player.file_url!!)).toString(), contacts.ringtone)
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp")
    fun shareSendsTheToneAndReportAfterASwitchReachesTheServerUnderTheToneShown() {
        val player = Host.openPlayer()
        player.findViewById<View>(R.id.player_share).performClick()
        // Sharing goes through a chooser, so the ACTION_SEND intent sits in EXTRA_INTENT.
        val send = shadowOf(player).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        // Arcade is the title of the tone the player opens on, followed by a blank line, the
        // download_ringtone_from string and the tone's path.
        assertEquals(
            "Arcade\n\n" + player.getString(R.string.download_ringtone_from) + "\n" + tone(player).filePath,
            send.getStringExtra(Intent.EXTRA_TEXT)
        )

        val playlist = player.findViewById<RecyclerView>(R.id.player_songs_list)
        // The report is sent after switching to row 1, so it must carry row 1's id rather than the
        // first tone's.
        playlist.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val shown = (player.intent.getSerializableExtra(Constants.RINGTONE_LIST) as List<*>)[1] as DataItem
        player.findViewById<View>(R.id.player_report).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.report_edit_text)!!.setText("Plays the wrong tone")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        Host.idleUntil { Host.reports().contains("ringtone ${shown.id}: Plays the wrong tone") }
    }

    /** The host's media store: audio rows, each with its file. */
    class AudioMedia : ContentProvider() {
        /**
         * Rows are keyed by the string id that insert hands out: 1, 2, 3 and so on in insert
         * order.
         */
        val rows = HashMap<String, ContentValues>()
        override fun onCreate() = true
        override fun insert(uri: Uri, values: ContentValues?): Uri {
            // The values are copied into a new ContentValues. With two rows already stored, the
            // new key is 3 and the returned uri ends in /3.
            rows["${rows.size + 1}"] = ContentValues(values)
            return Uri.withAppendedPath(uri, "${rows.size}")
        }
        override fun getType(uri: Uri) = rows[uri.lastPathSegment]?.getAsString(MediaStore.MediaColumns.MIME_TYPE)
        /**
         * Each row's data is a cache file named media- plus its id, which openFile opens in the
         * mode asked and the test measures.
         */
        fun file(uri: Uri) = File(context!!.cacheDir, "media-" + uri.lastPathSegment)
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
            ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode))
        /**
         * Queries find nothing, and updates and deletes change no row.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? = null
        override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?) = 0
        override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0
    }

    /** The host's contacts: Ann (contact 7, lookup key "ann", 555-0107), her phone row, and her ringtone. */
    class Contacts : ContentProvider() {
        /**
         * The last custom ringtone written to Ann's lookup uri; null until such an update.
         */
        var ringtone: String? = null
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor {
            // Uris under the phone table get phone columns, and any other uri gets the _id and
            // lookup columns of a phone lookup.
            val phone = uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())
            val columns = if (phone) arrayOf("_id", "data1", "display_name") else arrayOf("_id", "lookup")
            val cursor = MatrixCursor(columns)
            // Only phone row 7 and the number 555-0107 match, and every other query returns an
            // empty cursor.
            if (phone && uri.lastPathSegment == "7") cursor.addRow(arrayOf(7L, "555-0107", "Ann"))
            if (!phone && uri.lastPathSegment == "555-0107") cursor.addRow(arrayOf(7L, "ann"))
            return cursor
        }
        override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
            // An update to any uri other than Ann's lookup uri changes nothing and reports 0 rows.
            if (uri != ContactsContract.Contacts.getLookupUri(7L, "ann")) return 0
            ringtone = values!!.getAsString(ContactsContract.RawContacts.CUSTOM_RINGTONE)
            return 1
        }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?) = 0
    }
}
