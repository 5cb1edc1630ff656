/*
 * Shows a list of contact groups from Api in a RecyclerView with vertical dividers. When the
 * activity is created the list gets its layout manager and divider, then loadContactGroups runs
 * the request on an IO thread and passes the result to the main thread. There a new
 * ContactGroupListAdapter replaces the current one. The subscription is disposed at the fragment's
 * ON_STOP, so a reply arriving later is dropped, and a null result leaves the list unchanged.
 */
package com.talvovel.whatsgroup.component

import android.arch.lifecycle.Lifecycle
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.gojuno.koptional.Optional
import com.gojuno.koptional.toOptional
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.talvovel.whatsgroup.R
import com.talvovel.whatsgroup.adapter.ContactGroupListAdapter
import com.talvovel.whatsgroup.entity.ContactGroup
import com.talvovel.whatsgroup.protocol.Api
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class About : Fragment() {
    val TAG = "About"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.about, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        Log.d(TAG, "onActivityCreated")
        requireView().findViewById<RecyclerView>(R.id.contact_group_list).layoutManager = LinearLayoutManager(this.context)
        val itemDecoration = DividerItemDecoration(this.context, DividerItemDecoration.VERTICAL)
        requireView().findViewById<RecyclerView>(R.id.contact_group_list).addItemDecoration(itemDecoration)
        this.loadContactGroups()
        super.onActivityCreated(savedInstanceState)
    }

    private fun loadContactGroups() {
        // The list is wrapped in Optional because RxJava 2 does not allow null items, so a null
        // from getContactGroups becomes an empty Optional instead of an error.
        val observable: Observable<Optional<ArrayList<ContactGroup>>> = Observable.fromCallable{
            val api = Api()
            val adminList = api.getContactGroups()
            adminList.toOptional()
        }.subscribeOn(Schedulers.io())
             .observeOn(AndroidSchedulers.mainThread())

        // The subscription is bound to the fragment itself, not its view, and ends at ON_STOP.
        observable.bindUntilEvent(this, Lifecycle.Event.ON_STOP)
            .subscribe {opt ->
                val groupList = opt.toNullable() ?: return@subscribe

                // Each result gets a fresh adapter, which replaces any earlier one.
                requireView().findViewById<RecyclerView>(R.id.contact_group_list).adapter = ContactGroupListAdapter(groupList)
                requireView().findViewById<RecyclerView>(R.id.contact_group_list).adapter?.notifyDataSetChanged()
            }
    }
}
