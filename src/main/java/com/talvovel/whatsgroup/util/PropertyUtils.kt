package com.talvovel.whatsgroup.util

class PropertyUtils {
    companion object {
        /**
         * An Android system property, read through the hidden android.os.SystemProperties; the
         * default when it is unset or can't be read.
         */
        fun get(key: String, default: String): String {
            return try {
                Class.forName("android.os.SystemProperties")
                    .getMethod("get", String::class.java, String::class.java)
                    .invoke(null, key, default) as String
            } catch (e: Exception) {
                default
            }
        }
    }
}
