/*
 * Lists two platforms; through Moshi, each is read and written as the lowercase name its type
 * field also holds.
 */
package com.talvovel.whatsgroup.entity

import com.squareup.moshi.Json

enum class ContactGroupType(val type: String) {
    @Json(name = "whatsapp")
    WHATSAPP("whatsapp"),

    @Json(name = "telegram")
    TELEGRAM("telegram")
}
