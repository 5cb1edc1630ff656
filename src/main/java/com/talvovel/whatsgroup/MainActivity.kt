/*
 * Hosts the app's three screens as fragments in one container. A fresh start shows the group list,
 * and each button puts a new fragment of its screen in place of the current one.
 */
package com.talvovel.whatsgroup

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.widget.Button
import com.talvovel.whatsgroup.component.About
import com.talvovel.whatsgroup.component.Share
import com.talvovel.whatsgroup.component.WhatsAppGroups

/**
 * The launcher: opens on the group list, and its buttons switch between the three screens.
 */
class MainActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main)
        // This is skipped after recreation, because the fragment manager restores the fragment
        // that was shown.
        if (savedInstanceState == null) show(WhatsAppGroups())

        findViewById<Button>(R.id.btn_groups).setOnClickListener { show(WhatsAppGroups()) }
        findViewById<Button>(R.id.btn_share).setOnClickListener { show(Share()) }
        findViewById<Button>(R.id.btn_about).setOnClickListener { show(About()) }
    }

    private fun show(fragment: Fragment) {
        // The transaction is not added to the back stack, so Back leaves the activity rather than
        // returning to the previous screen.
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commit()
    }
}
