/*
 * Lists groups of the category chosen in a spinner. onActivityCreated makes this fragment the
 * spinner's selection listener, sets the list's layout manager and refresh button, and starts
 * loadCategories. When categories arrive they are stored in WhatsGroup as a map from category to
 * name and shown in the spinner after an extra "All" entry. Setting the adapter makes the spinner
 * select an item, which calls onItemSelected and so loadGroups. loadGroups shows the progress bar,
 * fetches that category's groups on an IO thread and installs a new GroupListAdapter on the main
 * thread; both requests end when the view is destroyed.
 */
package com.talvovel.whatsgroup.component

import android.arch.lifecycle.Lifecycle
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.Spinner
import com.gojuno.koptional.Optional
import com.gojuno.koptional.toOptional
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindUntilEvent
import com.talvovel.whatsgroup.R
import com.talvovel.whatsgroup.WhatsGroup
import com.talvovel.whatsgroup.adapter.GroupListAdapter
import com.talvovel.whatsgroup.entity.Category
import com.talvovel.whatsgroup.entity.Group
import com.talvovel.whatsgroup.protocol.Api
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class WhatsAppGroups: Fragment(), AdapterView.OnItemSelectedListener {
    private val TAG: String = "WhatsAppGroups"
    /**
     * Holds the latest loadGroups subscription so the next call can dispose it before starting a
     * new one.
     */
    private var groupsRequest: Disposable? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Log.d(TAG, "onCreateView")

        // The fragment's own view does not exist yet here, so the toolbar is taken from the inflated layout
        val rootView = inflater.inflate(R.layout.whatsapp_groups, container, false)
        (activity as AppCompatActivity).setSupportActionBar(rootView.findViewById<Toolbar>(R.id.toolbar))

        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        Log.d(TAG, "onActivityCreated")
        super.onActivityCreated(savedInstanceState)

        // The listener is attached before the spinner has an adapter; the adapter arrives later,
        // in loadCategories.
        val spinner = requireView().findViewById<Spinner>(R.id.spinner_categories)
        spinner.onItemSelectedListener = this

        requireView().findViewById<RecyclerView>(R.id.group_list).layoutManager = LinearLayoutManager(context)
        // Refresh reloads groups for whatever category is selected at that moment.
        requireView().findViewById<ImageButton>(R.id.btn_refresh).setOnClickListener{
            this.loadGroups()
        }

        this.loadCategories()
    }

    override fun onStart() {
        Log.d(TAG, "onStart")

        super.onStart()
    }

    /**
     * Every selection reloads the list, including the one the spinner makes after its adapter is
     * set. loadGroups reads spinner.selectedItem itself rather than using position.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, l: Long) {
        this.loadGroups()
    }

    private fun loadGroups() {
        val progressBar = requireView().findViewById<ProgressBar>(R.id.loading)
        progressBar.visibility = View.VISIBLE

        val spinner = requireView().findViewById<Spinner>(R.id.spinner_categories)
        // The safe cast gives null when nothing is selected yet, for example after a refresh
        // before categories have loaded. The request then uses "all".
        val selectCategory = spinner.selectedItem as? Category

        val category = selectCategory?.category ?: "all"

        // Null lists from getGroups are wrapped in Optional, because RxJava 2 does not allow null
        // items.
        val observable: Observable<Optional<ArrayList<Group>>> = Observable.fromCallable {
            val api = Api()
            val groups = api.getGroups(category)
            groups.toOptional()
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        // Disposed when the view is destroyed, or when a newer request replaces it, so an older
        // reply never overwrites a newer one. A null result keeps the previous list.
        groupsRequest?.dispose()
        groupsRequest = observable.bindUntilEvent(viewLifecycleOwner, Lifecycle.Event.ON_DESTROY)
            .subscribe { opt ->
                val groups = opt.toNullable() ?: return@subscribe
                requireView().findViewById<ProgressBar>(R.id.loading).visibility = View.INVISIBLE

                // Each reply gets a new adapter instead of an update to the old one.
                requireView().findViewById<RecyclerView>(R.id.group_list).adapter = GroupListAdapter(groups)
                requireView().findViewById<RecyclerView>(R.id.group_list).adapter?.notifyDataSetChanged()
            }
    }

    private fun loadCategories() {
        val observable: Observable<Optional<List<Category>>> = Observable.fromCallable{
            val api = Api()
            val categories = api.getCategories()
            categories.toOptional()
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        // The subscription is bound to the view's lifecycle, so a reply arriving after the view is
        // destroyed never touches requireView.
        observable.bindUntilEvent(viewLifecycleOwner, Lifecycle.Event.ON_DESTROY)
            .subscribe { opt ->
                val categories = opt.toNullable() ?: return@subscribe

                // The key is each Category's category and the value its name; if two entries share
                // a category, associateBy keeps the last one.
                WhatsGroup.setCategories(HashMap(categories.associateBy(Category::category,Category::name)))

                // The All entry is only in the spinner, not in the map stored in WhatsGroup.
                // ArrayAdapter shows each item through its toString.
                val dataAdapter = ArrayAdapter<Category>(context, R.layout.spinner_item, listOf(Category("All", "all")) + categories)
                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

                val spinner = requireView().findViewById<Spinner>(R.id.spinner_categories)
                spinner.adapter = dataAdapter
                dataAdapter.notifyDataSetChanged()
            }
    }

    /**
     * Nothing is done, so the last loaded list stays on screen when the selection is cleared.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {

    }
}
