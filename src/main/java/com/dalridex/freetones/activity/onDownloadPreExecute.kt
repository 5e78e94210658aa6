/*
 * Before a download starts, shows a short toast and a progress dialog, storing the dialog in
 * donwloadAlertDialog so onDownloadPostExecute can dismiss it.
 */
package com.dalridex.freetones.activity

import android.widget.Toast

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.dalridex.freetones.R

suspend fun onDownloadPreExecute(activity: PlayerActivity) {
    Toast.makeText(
        activity.applicationContext,
        activity.resources.getString(R.string.file_download),
        Toast.LENGTH_SHORT
    ).show()
    // Not cancelable, so the user cannot close it with back or an outside tap.
    activity.donwloadAlertDialog =
        MaterialAlertDialogBuilder(activity, R.style.alert_dialog_material_theme)
            .setTitle("Please Wait")
            .setView(R.layout.loading_progress)
            .setCancelable(false)
            .show()
}
