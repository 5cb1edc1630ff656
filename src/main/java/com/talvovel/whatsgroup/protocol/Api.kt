package com.talvovel.whatsgroup.protocol

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.talvovel.whatsgroup.entity.ApiResponse
import com.talvovel.whatsgroup.entity.Category
import com.talvovel.whatsgroup.entity.Constants
import com.talvovel.whatsgroup.entity.ContactGroup
import com.talvovel.whatsgroup.entity.Group
import com.talvovel.whatsgroup.util.PropertyUtils
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException

/**
 * The web API. Each call blocks, so it runs off the main thread. The system property
 * whatsgroup.api_server, when set, takes the place of Constants.API_SERVER.
 */
class Api {
    private val server = PropertyUtils.get("whatsgroup.api_server", Constants.API_SERVER)

    fun getCategories(): List<Category>? = getList("categories", Category::class.java)

    /**
     * "all" asks for the groups of every category.
     */
    fun getGroups(category: String): ArrayList<Group>? = getList("groups?category=$category", Group::class.java)

    fun getContactGroups(): ArrayList<ContactGroup>? = getList("contact_groups", ContactGroup::class.java)

    /**
     * Null when the server gives no answer; a refusal comes back with succ false and its message.
     */
    fun shareGroup(link: String): ApiResponse? {
        return call(Request.Builder().url("$server/share").post(FormBody.Builder().add("link", link).build()).build())
    }

    // Null without an answer or with a code other than success, so the screens keep their lists.
    private fun <T> getList(path: String, type: Class<T>): ArrayList<T>? {
        val response = call(Request.Builder().url("$server/$path").build())
        if (response == null || !response.succ) return null
        val adapter = moshi.adapter<List<T>>(Types.newParameterizedType(List::class.java, type))
        return adapter.fromJson(response.data)?.let { ArrayList(it) }
    }

    private fun call(request: Request): ApiResponse? {
        return try {
            client.newCall(request).execute().use { ApiResponseParser.from(it.body()?.string() ?: "") }
        } catch (e: IOException) {
            null
        }
    }

    companion object {
        private val client = OkHttpClient()
        private val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
    }
}
