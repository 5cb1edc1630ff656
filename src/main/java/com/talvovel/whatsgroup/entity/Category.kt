/*
 * Pairs a display name with a category string, and converting it to text yields only the name.
 */
package com.talvovel.whatsgroup.entity

data class Category(val name: String, val category: String) {
    override fun toString(): String {
        return name
    }
}
