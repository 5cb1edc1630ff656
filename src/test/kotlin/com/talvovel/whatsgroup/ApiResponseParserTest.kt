/*
 * Checks ApiResponseParser.from on JSON envelopes. Empty text, an array and an object without
 * message give null. Code 2000 gives succ true and 4001 gives false, and data comes back as raw
 * JSON text.
 */
package com.talvovel.whatsgroup

import com.talvovel.whatsgroup.entity.ApiResponse
import com.talvovel.whatsgroup.protocol.ApiResponseParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class ApiResponseParserTest {

    @Test
    fun readsTheEnvelope() {
        assertNull(ApiResponseParser.from(""))
        assertNull(ApiResponseParser.from("[1, 2]"))
        assertNull(ApiResponseParser.from("""{"code": 2000, "data": []}"""))
        assertEquals(ApiResponse(true, 2000, "ok", "[1]"), ApiResponseParser.from("""{"code": 2000, "message": "ok", "data": [1]}"""))
        // A JSON null in data comes back as the text null, not as a Kotlin null.
        assertEquals(ApiResponse(false, 4001, "refused", "null"), ApiResponseParser.from("""{"code": 4001, "message": "refused", "data": null}"""))
    }
}
