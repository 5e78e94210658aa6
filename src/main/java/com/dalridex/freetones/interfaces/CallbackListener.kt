/*
 * Receives the tone option picked in a dialog, which may be null.
 */
package com.dalridex.freetones.interfaces

import com.dalridex.freetones.utils.SelectedToneOption

interface CallbackListener {
    fun setDataFromDialog(selectedToneOption: SelectedToneOption?)
}
