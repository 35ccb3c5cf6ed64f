/*
 * Tests the response-body converter of CustomGsonConverterFactory for
 * ResponseWrapper<List<String>>, built from a lenient Gson. A body with status false still
 * converts to a wrapper carrying the server's message and null data, so callers get the message
 * instead of an exception. A body with text after the JSON object must make convert throw
 * JsonIOException. That exception's cause carries the whole body text as its message.
 */
package retrofit2.converter.gson

import com.google.gson.GsonBuilder
import com.google.gson.JsonIOException
import com.google.gson.reflect.TypeToken
import com.milatec.app.source.ResponseWrapper
import okhttp3.MediaType
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import retrofit2.Retrofit

class CustomGsonConverterFactoryTest {
    private val type = object : TypeToken<ResponseWrapper<List<String>>>() {}.type
    private val converter = CustomGsonConverterFactory.create(GsonBuilder().setLenient().create()) // as NetSource builds it
        .responseBodyConverter(type, emptyArray(), Retrofit.Builder().baseUrl("http://127.0.0.1/").build())

    private fun body(text: String) = ResponseBody.create(MediaType.parse("application/json"), text)

    @Test
    fun aFailedAnswerComesThroughWithTheServerMessageAndTrailingTextIsRejected() {
        @Suppress("UNCHECKED_CAST")
        val failed = converter.convert(body("""{"status":false,"message":"密码错误","is_guest":false,"data":null}""")) as ResponseWrapper<List<String>>
        assertFalse(failed.status)
        assertEquals("密码错误", failed.message)
        assertNull(failed.data)

        // Lenient Gson can read the first object, so it is the converter that must reject the
        // trailing {}.
        val error = runCatching { converter.convert(body("""{"status":true,"message":"","is_guest":false,"data":[]} {}""")) }
        assertEquals(JsonIOException::class.java, error.exceptionOrNull()?.javaClass)
        assertEquals("""{"status":true,"message":"","is_guest":false,"data":[]} {}""", error.exceptionOrNull()?.cause?.message)
    }
}
