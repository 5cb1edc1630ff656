/*
 * Holds a server reply: success flag, numeric code, message text and a payload kept as a string.
 */
package com.talvovel.whatsgroup.entity

data class ApiResponse(
    val succ: Boolean, val code: Int, val message: String, val data: String
)
