/*
 * Finishes a ringtone download for PlayerActivity, with a null file_url counting as failure: an
 * error toast is shown and the progress dialog from onDownloadPreExecute is closed. On success it
 * records the download both by numeric ringtone id and by local path, then branches on the
 * request's TYPE. A plain download closes the dialog, shows an interstitial and a success toast.
 * The set-as options pass file_url to setToneAs with the matching RingtoneManager type. The
 * contact option closes the dialog and opens a phone contact picker whose result returns under
 * PICK_CONTACT.
 */
package com.dalridex.freetones.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.media.RingtoneManager
import android.provider.ContactsContract
import android.widget.Toast

import com.dalridex.freetones.R
import com.dalridex.freetones.utils.ADSDefaultMode
import com.dalridex.freetones.utils.SelectedToneOption

suspend fun onDownloadPostExecute(
    activity: PlayerActivity,
    url: PlayerActivity.DownloadFileFromURL
) {
    if (activity.file_url == null) {
        Toast.makeText(
            activity.applicationContext,
            activity.resources.getString(R.string.ringtone_download_error),
            Toast.LENGTH_LONG
        ).show()
        // The dialog is dismissed only while the activity is not finishing and the dialog is still
        // showing.
        if (!activity.isFinishing && activity.donwloadAlertDialog != null) {
            val alertDialog = activity.donwloadAlertDialog
            if (alertDialog != null) {
                if (alertDialog.isShowing) {
                    alertDialog.dismiss()
                }
            }
        }
    } else {
        Toast.makeText(
            activity.applicationContext,
            activity.resources.getString(R.string.downLoad_complete),
            Toast.LENGTH_SHORT
        ).show()
        // Records the download by its numeric id, converted with toInt; AddDownloadLocal then
        // records the same download by its saved path.
        activity.addDownload(
            url.ringtoneId
                .toInt()
        )
        activity.AddDownloadLocal(activity.file_url!!)
        when (url.TYPE) {
            SelectedToneOption.TONEDOWNLOAD -> {
                if (!activity.isFinishing && activity.donwloadAlertDialog != null) {
                    val alertDialog = activity.donwloadAlertDialog
                    if (alertDialog != null) {
                        if (alertDialog.isShowing) {
                            alertDialog.dismiss()
                        }
                    }
                }
                ADSDefaultMode.showAllINterstitial(activity, null)
                Toast.makeText(
                    activity.applicationContext,
                    activity.resources.getString(R.string.ringtone_download_success),
                    Toast.LENGTH_LONG
                ).show()
            }
            // This branch and the alarm and notification branches below differ only in the
            // RingtoneManager type passed to setToneAs.
            SelectedToneOption.SETTONE -> activity.setToneAs(activity.file_url!!, RingtoneManager.TYPE_RINGTONE)
            SelectedToneOption.SETCONTACT -> {
                if (!activity.isFinishing && activity.donwloadAlertDialog != null) {
                    val alertDialog = activity.donwloadAlertDialog
                    if (alertDialog != null) {
                        if (alertDialog.isShowing) {
                            alertDialog.dismiss()
                        }
                    }
                }
                val i = Intent(
                    Intent.ACTION_PICK,
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI
                )
                // Lets the picker's result URI be read by this activity.
                i.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                // If no app can handle the pick intent, the ActivityNotFoundException is swallowed
                // and nothing else happens.
                try {
                    activity.startActivityForResult(i, activity.PICK_CONTACT)
                } catch (ex: ActivityNotFoundException) {
                }
            }
            SelectedToneOption.SETALARM -> activity.setToneAs(activity.file_url!!, RingtoneManager.TYPE_ALARM)
            SelectedToneOption.SETNOTIFICATION -> activity.setToneAs(activity.file_url!!, RingtoneManager.TYPE_NOTIFICATION)
            else -> {}
        }
    }
}
