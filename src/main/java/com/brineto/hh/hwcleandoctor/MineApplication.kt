/*
 * Stores the application instance and one shared short toast in static fields at startup; neither
 * field can be read before onCreate runs.
 */
package com.brineto.hh.hwcleandoctor

import android.app.Application
import android.widget.Toast

class MineApplication : Application() {
    companion object {
        lateinit var instance: MineApplication
        lateinit var toast: Toast
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT)
    }
}
