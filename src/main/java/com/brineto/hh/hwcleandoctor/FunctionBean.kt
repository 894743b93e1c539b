/*
 * Immutable data for one adapter row; funClick is shown as the row's hint text.
 */
package com.brineto.hh.hwcleandoctor

import androidx.annotation.DrawableRes

data class FunctionBean(
    val funName: String,
    val funDes: String,
    @DrawableRes
    val funIcon: Int,
    val funClick: String
)
