package com.talvovel.whatsgroup

/**
 * App-wide state: the display name of each category code the API gave.
 */
object WhatsGroup {
    val categories = HashMap<String, String>()

    fun setCategories(map: Map<String, String>) {
        categories.clear()
        categories.putAll(map)
    }
}
