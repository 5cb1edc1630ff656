/*
 * Drives MainActivity under Robolectric against the Node server that StubServer starts, which the
 * app reaches through the whatsgroup.api_server property that Api reads. Each test builds a fresh
 * activity, clicks through the screens, and checks lists, toasts and started intents. Answers
 * arrive off the main thread, so waitFor polls a condition while it idles the main looper instead
 * of asserting right after a click.
 */
package com.talvovel.whatsgroup

import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import com.squareup.picasso.PicassoProvider
import com.talvovel.whatsgroup.adapter.GroupListAdapter
import com.talvovel.whatsgroup.component.About
import com.talvovel.whatsgroup.component.Share
import com.talvovel.whatsgroup.component.WhatsAppGroups
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowPausedAsyncTask
import org.robolectric.shadows.ShadowSystemProperties
import org.robolectric.shadows.ShadowToast
import java.net.ServerSocket
import java.time.Duration

/**
 * The app as its users run it: the launcher activity and its screens against the stub API server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h900dp")
class MainActivityTest {
    private lateinit var activity: MainActivity

    @Before
    fun setUp() {
        // This is set before the activity exists, so that each Api created afterwards reads the
        // server's address. The first access to StubServer.url starts the server.
        ShadowSystemProperties.override("whatsgroup.api_server", StubServer.url)
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        // setup() runs create, start and resume, so the group list added in onCreate is already in
        // the container when a test begins.
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    @Test
    fun startOpensOnGroupsAndSwitchesScreens() {
        assertTrue(screen() is WhatsAppGroups)
        click(R.id.btn_share)
        assertTrue(screen() is Share)
        click(R.id.btn_about)
        assertTrue(screen() is About)
        click(R.id.btn_groups)
        assertTrue(screen() is WhatsAppGroups)
    }

    @Test
    fun browseGroupsByCategory() {
        val spinner = activity.findViewById<Spinner>(R.id.spinner_categories)
        // The spinner gets its adapter only once the categories answer has been handled.
        waitFor { spinner.adapter != null }
        assertEquals(listOf("All", "Friends", "Sports", "Jobs"), (0 until spinner.count).map { spinner.getItemAtPosition(it).toString() })
        // rows waits until all four rows are laid out, and the checks below pick rows by position.
        val rows = rows(4)
        assertEquals("Sports", text(rows[1], R.id.txt_category))
        assertEquals("No description", text(rows[2], R.id.txt_desc))
        // The first group's logo comes from the stub through Picasso and CircleTransform.
        waitFor { rows[0].findViewById<ImageView>(R.id.iv_logo).drawable != null }
        // Recycled for a group without a logo, the row drops the logo it showed.
        val adapter = list().adapter as GroupListAdapter
        // The adapter is called directly with the holder of position 0 and the data of position 3,
        // so rows[0] is the same view afterwards.
        adapter.onBindViewHolder(list().findViewHolderForAdapterPosition(0) as GroupListAdapter.GroupHolder, 3)
        assertNull(rows[0].findViewById<ImageView>(R.id.iv_logo).drawable)

        // Index 2 of All, Friends, Sports, Jobs is Sports, so the list reloads with that
        // category's two groups.
        spinner.setSelection(2)
        waitFor { list().adapter?.itemCount == 2 }
        assertEquals(listOf("Football Fans", "Running Club"), rows(2).map { text(it, R.id.txt_title) })

        // Refresh is detected by identity: the list gets a new adapter object even though it holds
        // the same two groups again.
        val shown = list().adapter
        click(R.id.btn_refresh)
        waitFor { list().adapter !== shown }
        assertEquals(2, list().adapter?.itemCount)
    }

    @Test
    fun addButtonOpensWhatsAppJoinLink() {
        // The expected URL is Tool.joinWhatsAppGroup's chat.whatsapp.com prefix followed by the
        // fourth group's id.
        rows(4)[3].findViewById<Button>(R.id.btn_add).performClick()
        // nextStartedActivity takes the oldest started intent off the shadow's queue.
        assertEquals("https://chat.whatsapp.com/RemoteJobs0123456789abc", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun shareButtonSendsAppLinkThroughChooser() {
        click(R.id.btn_share)
        click(R.id.btn_share_app)
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // Intent.createChooser puts the app's send intent in EXTRA_INTENT of the chooser.
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("http://www.app.example/group/v1", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun submitGroupLink() {
        click(R.id.btn_share)
        val link = activity.findViewById<EditText>(R.id.et_link)
        click(R.id.btn_submit)
        // An empty link gets an error on the field itself rather than a toast.
        assertEquals("Group link should not be empty.", link.error)

        link.setText("https://chat.whatsapp.com/SubmittedGroup0123456")
        submitAndWaitFor("Thank you for your sharing.")
        assertEquals("", link.text.toString())

        link.setText("https://chat.whatsapp.com/SubmittedGroup0123456")
        // Resending the same link gives a different toast, and after a refusal the field keeps its
        // text, as the check below shows.
        submitAndWaitFor("This group is already listed.")
        link.setText("https://example.com/group")
        submitAndWaitFor("Not a WhatsApp group invite link.")
        assertEquals("https://example.com/group", link.text.toString())

        // ServerSocket(0) takes a free port and closes it at once, so nothing listens at the new
        // address. The call fails and Api returns null, which leads to the failure toast.
        ShadowSystemProperties.override("whatsgroup.api_server", "http://127.0.0.1:" + ServerSocket(0).use { it.localPort })
        submitAndWaitFor("Failed. Please retry in later.")

        // The reply lands after the user has left for another screen.
        ShadowPausedAsyncTask.overrideExecutor { it.run() }
        // The overridden executor runs each task at once on the calling thread, so only the reply
        // posted to the main looper is still pending.
        activity.findViewById<View>(R.id.btn_submit).performClick()
        // The screen changes before the main looper is idled, so the share reply arrives after the
        // share screen has been replaced.
        activity.findViewById<View>(R.id.btn_groups).performClick()
        activity.supportFragmentManager.executePendingTransactions()
        // Delivers the pending reply. The test passes if this does not throw and the group list
        // stays shown.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(screen() is WhatsAppGroups)
    }

    @Test
    fun contactGroupsOpenTheirApps() {
        click(R.id.btn_about)
        val list = activity.findViewById<RecyclerView>(R.id.contact_group_list)
        val rows = rows(list, 2)
        assertEquals(listOf("WhatsGroup on WhatsApp", "WhatsGroup on Telegram"), rows.map { text(it, R.id.txt_group_name) })

        // The second row (Telegram) is clicked first, then WhatsApp, and each click starts one
        // activity whose data is the invite URL.
        rows[1].performClick()
        assertEquals("https://t.me/joinchat/AdminTelegram0123456789", shadowOf(activity).nextStartedActivity.dataString)
        rows[0].performClick()
        assertEquals("https://chat.whatsapp.com/AdminWhatsApp0123456789", shadowOf(activity).nextStartedActivity.dataString)
        // Null shows that the two clicks started exactly two activities.
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    private fun screen() = activity.supportFragmentManager.findFragmentById(R.id.container)

    private fun list() = activity.findViewById<RecyclerView>(R.id.group_list)

    private fun rows(count: Int) = rows(list(), count)

    private fun rows(list: RecyclerView, count: Int): List<View> {
        // Both conditions are needed because findViewHolderForAdapterPosition gives null for a row
        // that is not laid out yet. The h900dp qualifier gives enough height to lay out four rows
        // at once.
        waitFor { list.adapter?.itemCount == count && list.childCount == count }
        return (0 until count).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    private fun click(id: Int) {
        activity.findViewById<View>(id).performClick()
        // Idling runs what the click posted to the main looper, such as the fragment transaction,
        // but not work on other threads.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun submitAndWaitFor(toast: String) {
        click(R.id.btn_submit)
        // This passes as soon as the latest toast matches, so two calls in a row expecting the
        // same text would not wait for the second toast.
        waitFor { ShadowToast.getTextOfLatestToast() == toast }
    }

    private fun waitFor(condition: () -> Boolean) {
        // Checks about every 10 ms for up to 10,000 ms of wall time, then fails with
        // IllegalStateException "timed out".
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
            // Moves the clock on too, for the delayed messages of Picasso's background dispatcher.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        }
    }
}
