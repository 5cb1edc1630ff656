/*
 * Identifies one contact group by id and name, tagged with the messaging platform it belongs to.
 */
package com.talvovel.whatsgroup.entity

data class ContactGroup(
    val id: String, val name: String, val type: ContactGroupType
)
