/*
 * Shows a dialog asking the user to update the app, with buttons to open its store page or
 * dismiss. In onStart the fragment sizes its window to wrap its content on a transparent
 * background, and stores the Dialog that every button handler dismisses through. onCreateView
 * inflates the layout and wires the close, update and not-now buttons once the fragment is
 * attached.
 */
package com.dalridex.freetones.fragments

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.dalridex.freetones.R

class AppUpdateDialog : DialogFragment() {

    private var close: ImageView? = null
    private var dialogView: View? = null
    private var dialogs : Dialog ?=null

    val TAG = "app_update_dialog"
    fun catdisplay(
        supportFragmentManager: FragmentManager
    ): AppUpdateDialog {
        val newFragment = AppUpdateDialog()
        // Shows this fragment under TAG through the given manager.
        this.show(supportFragmentManager, TAG)
        return newFragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.ThemeOverlay_App_MaterialAlertDialog);

    }


    override fun onStart() {
        super.onStart()
        // Cached here because the click handlers dismiss through this field; onStart runs before
        // any tap can reach them.
        dialogs = getDialog()
        if (getDialog() != null) {
            dialog!!.window!!.setLayout(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            if (dialogs != null){
                if (dialogs!!.window != null){
                    // A transparent window background lets the inflated layout's own background
                    // show instead of the default dialog frame.
                    dialogs!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                }
            }

        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        dialogView = inflater.inflate(R.layout.app_update_layout, container, false)
        try {
            // Buttons are wired only while the fragment is attached to a host.
            if (isAdded){
                initDialogData(dialogView!!)
            }
        }
        catch (ee:Exception) {}


        return dialogView;
    }

    private fun initDialogData(dialogView: View) {

        close = dialogView.findViewById(R.id.update_close)

        if (close != null) {
            close!!.setOnClickListener{
                dialogs!!.dismiss()
            }
        }

        dialogView.findViewById<Button>(R.id.update_button).setOnClickListener{
            if (isAdded) {
                dialogs!!.dismiss()
                // Dismisses first, then opens the app's store page with a view intent.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="+"com.dalridex.freetones" )))
            }
        }

        dialogView.findViewById<Button>(R.id.update_notnowutton).setOnClickListener{
            if (isAdded) {
                dialogs!!.dismiss()
            }
        }
    }
}
