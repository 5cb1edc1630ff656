/*
 * Shows group entries as rows with a title, a category label, a description and a round logo. Each
 * row's add button logs an analytics event with the group id and then opens the WhatsApp join flow
 * through Tool. The list is a var, so it can be replaced; the row count and every bind read
 * whatever list is current.
 */
package com.talvovel.whatsgroup.adapter

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.google.firebase.analytics.FirebaseAnalytics
import com.squareup.picasso.Picasso
import com.talvovel.whatsgroup.R
import com.talvovel.whatsgroup.WhatsGroup
import com.talvovel.whatsgroup.entity.Group
import com.talvovel.whatsgroup.util.CircleTransform
import com.talvovel.whatsgroup.util.Tool

class GroupListAdapter(var data: ArrayList<Group>) : RecyclerView.Adapter<GroupListAdapter.GroupHolder>() {

    /**
     * Looks up the row's views once at creation, so binding only assigns text, images and the
     * click listener.
     */
    class GroupHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView = itemView.findViewById(R.id.txt_title)
        var category: TextView = itemView.findViewById(R.id.txt_category)
        var desc: TextView = itemView.findViewById(R.id.txt_desc)
        var logo: ImageView = itemView.findViewById(R.id.iv_logo)
        var btnAdd: Button = itemView.findViewById(R.id.btn_add)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupHolder {
        val view: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.group_item, parent, false)

        return GroupHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: GroupHolder, position: Int) {
        holder.title.text = data[position].title
        // The category key is looked up in WhatsGroup.categories for a display name. If the map
        // has no entry, the raw key is shown instead. For example, a key missing from the map
        // appears as typed.
        holder.category.text = WhatsGroup.categories.get(data[position].category) ?: data[position].category
        holder.desc.text = data[position].desc

        // An empty description shows placeholder text, so the row never has a blank description
        // area.
        if (holder.desc.text.length == 0) {
            holder.desc.text = "No description"
        }

        // Each bind replaces the listener on a recycled button. The listener reads data at the
        // position captured during this bind, not the position at the time of the click.
        holder.btnAdd.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val firebaseAnalytics = FirebaseAnalytics.getInstance(holder.btnAdd.context)
                val bundle = Bundle()
                // The event carries the group id under the standard item id parameter, so the join
                // can be matched to a group in analytics.
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, data[position].id)
                firebaseAnalytics.logEvent("action_add_group", bundle)
                // The join is asked for only after the event is logged, so the analytics call
                // comes first on every tap.
                Tool.joinWhatsAppGroup(holder.btnAdd.context, data[position].id)
            }
        })


        // Picasso rejects an empty path, so groups without a logo URL skip loading and a recycled
        // row drops the previous group's logo and pending load. The circle transform crops the
        // logo to a round image.
        if (data[position].logo.length > 0) {
            Picasso.get()
                    .load(data[position].logo)
                    .transform(CircleTransform())
                    .into(holder.logo)
        } else {
            Picasso.get().cancelRequest(holder.logo)
            holder.logo.setImageDrawable(null)
        }
    }

}
