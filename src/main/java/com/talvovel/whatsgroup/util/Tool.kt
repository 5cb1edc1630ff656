/*
 * Opens things outside the app: a chooser to send text, or a view intent for a WhatsApp or
 * Telegram invite URL built from a group id. Each intent is started with the new-task flag.
 */
package com.talvovel.whatsgroup.util

import android.content.Context
import android.content.Intent
import android.net.Uri

class Tool {
    companion object {
        fun shareApp(context: Context, url: String) {
            val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url)
            start(context, Intent.createChooser(send, "Share"))
        }

        fun joinWhatsAppGroup(context: Context, id: String) {
            start(context, Intent(Intent.ACTION_VIEW, Uri.parse("https://chat.whatsapp.com/$id")))
        }

        fun joinTelegramGroup(context: Context, id: String) {
            start(context, Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/joinchat/$id")))
        }

        // A new task, so that any context, such as a view's, can start it.
        private fun start(context: Context, intent: Intent) {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
