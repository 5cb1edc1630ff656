/*
 * Parses a JSON response string into an ApiResponse, marking it successful only when its integer
 * code equals 2000 and passing the data field on as text.
 */
package com.talvovel.whatsgroup.protocol

import com.talvovel.whatsgroup.entity.ApiResponse
import org.json.JSONObject
import org.json.JSONTokener

/**
 * web响应数据
 */
class ApiResponseParser {

    companion object {
        fun from(value: String): ApiResponse? {
            if (value.isEmpty()) return null

            //解析json
            val jsonTokener = JSONTokener(value)
            try {
                // If the top value is not an object, or the code, message or data key is missing,
                // the exception is printed and null is returned.
                val json = jsonTokener.nextValue() as JSONObject
                val code = json.getInt("code")
                val message = json.getString("message")
                val isSuccess: Boolean = code == 2000
                val data = json.get("data").toString()
                return ApiResponse(isSuccess, code, message, data)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }
    }
}
