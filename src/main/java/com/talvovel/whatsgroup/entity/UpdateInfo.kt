/*
 * Carries the result of an update check: a path and an update flag.
 */
package com.talvovel.whatsgroup.entity

data class UpdateInfo(val path: String, val update: Boolean)
