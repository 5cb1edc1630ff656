/*
 * Displays a list of contact groups in a RecyclerView. Each row shows an icon picked by the
 * group's type and the group's name. Tapping a row asks Tool to join that group, using the group
 * id and the same type switch. The adapter reads the list it was given by position and does not
 * copy it.
 */
package com.talvovel.whatsgroup.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.talvovel.whatsgroup.R
import com.talvovel.whatsgroup.entity.ContactGroup
import com.talvovel.whatsgroup.entity.ContactGroupType
import com.talvovel.whatsgroup.util.Tool

class ContactGroupListAdapter(val data: ArrayList<ContactGroup>) : RecyclerView.Adapter<ContactGroupListAdapter.GroupHolder>() {

    /**
     * Finds the icon and name views once per inflated row, so binding only sets their values.
     */
    class GroupHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var iv_group: ImageView = itemView.findViewById(R.id.iv_group)
        var txt_group_name: TextView = itemView.findViewById(R.id.txt_group_name)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.concat_group_item, parent, false)
        return GroupHolder(view)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: GroupHolder, position: Int) {
        var group = data[position]

        // Only WHATSAPP and TELEGRAM set an icon here; any other type leaves the image view as it
        // was.
        when (group.type) {
            ContactGroupType.WHATSAPP -> holder.iv_group.setImageResource(R.drawable.whatsapp)
            ContactGroupType.TELEGRAM -> holder.iv_group.setImageResource(R.drawable.logo_telegram)
            else -> {
            }
        }

        holder.txt_group_name.text = group.name

        // Each bind sets a new listener that captures this row's group, so a tap always acts on
        // the group last bound to the view.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                when (group.type) {
                    ContactGroupType.WHATSAPP -> Tool.joinWhatsAppGroup(holder.itemView.context, group.id)
                    ContactGroupType.TELEGRAM -> Tool.joinTelegramGroup(holder.itemView.context, group.id)
                    else -> {
                    }
                }

            }

        })

    }
}
