/*
 * Lets the user share the app or submit a group link. onCreateView installs the layout's toolbar
 * as the activity's action bar. onStart attaches two click handlers: one shares the app through
 * Tool.shareApp, and one checks that the link field is not empty and then starts a SubmitGroup
 * task. The task shows a wait toast, reads the link and calls Api.shareGroup in the background. It
 * then reports the outcome in a toast on the main thread and clears the field on success.
 */
package com.talvovel.whatsgroup.component

import android.os.AsyncTask
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.Toast
import com.talvovel.whatsgroup.R
import com.talvovel.whatsgroup.entity.ApiResponse
import com.talvovel.whatsgroup.protocol.Api
import com.talvovel.whatsgroup.util.Tool

class Share: Fragment() {
    val TAG = "Share"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The fragment's own view does not exist yet here, so the toolbar is taken from the inflated layout
        val rootView = inflater.inflate(R.layout.share, container, false)
        (activity as AppCompatActivity).setSupportActionBar(rootView.findViewById<Toolbar>(R.id.toolbar_share))

        return rootView
    }

    override fun onStart() {
        super.onStart()
        // Listeners are set again on every onStart, and setting one replaces the previous one, so
        // each button keeps a single handler.
        requireView().findViewById<ImageButton>(R.id.btn_share_app).setOnClickListener {
            Tool.shareApp(this.context!!, "http://www.app.example/group/v1")
        }

        requireView().findViewById<Button>(R.id.btn_submit).setOnClickListener {
            val editText = requireView().findViewById<EditText>(R.id.et_link)
            val textStr = editText.text

            // Only a zero-length field is rejected here; any other text, spaces included, is sent.
            if (textStr.length == 0) {
                editText.error = "Group link should not be empty."
                return@setOnClickListener
            }

            // Each click creates a new task, because an AsyncTask instance can be executed only
            // once. Two quick clicks therefore start two submissions.
            val submitGroupTask = this.SubmitGroup()
            submitGroupTask.execute()
        }
    }

    /**
     * It is an inner class so it can reach the enclosing fragment's view and context through
     * this@Share.
     */
    inner class SubmitGroup: AsyncTask<Int, Int, ApiResponse>() {
        override fun onPreExecute() {
            super.onPreExecute()

            Toast.makeText(this@Share.context, "Please wait...", Toast.LENGTH_LONG).show()
        }

        override fun doInBackground(vararg params: Int?): ApiResponse? {
            val api = Api()
            // The link is read when the task runs, not when the button was clicked; once the
            // user has left the screen there is none to send.
            val editText = this@Share.view?.findViewById<EditText>(R.id.et_link) ?: return null
            val link = editText.text.toString()
            return api.shareGroup(link)
        }

        override fun onPostExecute(result: ApiResponse?) {
            // The user has left the screen, whose view and context are gone.
            if (this@Share.view == null) return

            // A null result comes either from shareGroup or from doInBackground finding no view,
            // and both show the retry toast.
            if (result == null) {
                Toast.makeText(this@Share.context, "Failed. Please retry in later.", Toast.LENGTH_LONG).show()
                return
            }

            // On failure the message from the response is shown as it is; on success the link
            // field is emptied.
            if (result.succ) {
                Toast.makeText(this@Share.context, "Thank you for your sharing.", Toast.LENGTH_SHORT).show()
                this@Share.requireView().findViewById<EditText>(R.id.et_link).setText("")
            } else {
                Toast.makeText(this@Share.context, result.message, Toast.LENGTH_SHORT).show()
            }
            super.onPostExecute(result)
        }
    }
}
