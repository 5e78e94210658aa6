/*
 * Shows a menu of ways to use a tone: set it as ringtone, notification, contact or alarm tone, or
 * download it. Each tapped row passes its SelectedToneOption to the registered CallbackListener
 * and closes the dialog. The caller must register the listener through startLinstner before any
 * tap for the choice to arrive. onStart then sizes the window to its content on a transparent
 * background.
 */
package com.dalridex.freetones.fragments

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.DialogFragment

import com.dalridex.freetones.R
import com.dalridex.freetones.interfaces.CallbackListener
import com.dalridex.freetones.utils.SelectedToneOption

class CustomDialog : DialogFragment() {
    private var download_tone: LinearLayout? = null
    private var set_as_tonel: LinearLayout? = null
    private var set_as_alarm: LinearLayout? = null
    private var set_as_contact: LinearLayout? = null
    private var set_as_notification: LinearLayout? = null
    private var download_wall: LinearLayout? = null
    private var set_wall: LinearLayout? = null
    /**
     * Stays null until startLinstner is called.
     */
    private var callbackListener: CallbackListener? = null
    private var count = 0
    private var customdialog: CustomDialog? = null

    val TAG = "custom_wall_dialog"
    override fun onStart() {
        super.onStart()
        if (dialog != null) {
            // Wrapping content keeps the window only as large as the option list.
            dialog!!.window!!.setLayout(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            if (dialog != null){
                if (dialog!!.window != null){
                    dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                }
            }

        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(
            R.layout.options_set_tone_as_layout,
            container, false
        )
        // Each row is looked up and wired only if the layout contains it, so a missing id leaves
        // that option inert instead of failing.
        set_as_tonel = view.findViewById(R.id.set_ringtone_view)


        if (set_as_tonel != null) {
            set_as_tonel!!.setOnClickListener{
                goneView(SelectedToneOption.SETTONE)
            }
        }

        download_tone = view.findViewById(R.id.tone_donwload_view)


        if (download_tone != null) {
            download_tone!!.setOnClickListener{
                goneView(SelectedToneOption.TONEDOWNLOAD)
            }
        }

        set_as_notification = view.findViewById(R.id.set_notification_view)
        if (set_as_notification != null) {
            set_as_notification!!.setOnClickListener{
                goneView(SelectedToneOption.SETNOTIFICATION)
            }
        }


        set_as_contact = view.findViewById(R.id.set_contact_view)
        if (set_as_contact != null) {
            set_as_contact!!.setOnClickListener{
                goneView(SelectedToneOption.SETCONTACT)
            }
        }

        set_as_alarm = view.findViewById(R.id.set_alrm_view)
        if (set_as_alarm != null) {
            set_as_alarm!!.setOnClickListener{
                goneView(SelectedToneOption.SETALARM)
            }
        }

        return view
    }


    private fun goneView(SelectedToneOption: SelectedToneOption){
        // With no registered listener, a tap only closes the dialog.
        if (callbackListener != null){
            callbackListener!!.setDataFromDialog(SelectedToneOption)
        }
        // Dismissal comes after the callback, so the listener receives the choice before the
        // dialog goes away.
        dismiss()
    }

    fun startLinstner(mcallbackListener: CallbackListener) {
        // Replaces any earlier listener, so only the latest one receives choices.
        callbackListener = mcallbackListener
    }

}
