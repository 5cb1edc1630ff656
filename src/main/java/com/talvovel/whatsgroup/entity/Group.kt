/*
 * Describes one listed group by id, title, category string, description and logo string.
 */
package com.talvovel.whatsgroup.entity

data class Group(
    val id: String, val title: String, val category: String, val desc: String, val logo: String
)
