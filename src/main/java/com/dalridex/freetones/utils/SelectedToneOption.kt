/*
 * Names the action chosen for a tone, with NONE meaning no choice.
 */
package com.dalridex.freetones.utils

enum class SelectedToneOption {
    SETTONE,SETALARM,SETNOTIFICATION,SETCONTACT,TONEDOWNLOAD,NONE
}
