/*
 * Retrofit converter that turns a response body into T with a Gson type adapter, and rejects
 * bodies that have trailing content after the first JSON value.
 */
package retrofit2.converter.gson

import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonToken
import java.io.IOException
import java.io.StringReader
import okhttp3.ResponseBody
import retrofit2.Converter

internal class CustomGsonResponseBodyConverter<T>(private val gson: Gson, private val adapter: TypeAdapter<T>) :
    Converter<ResponseBody, T> {

    @Throws(IOException::class)
    override fun convert(value: ResponseBody): T? {
        // The body is buffered as one string, and the same text feeds the reader and, on failure,
        // the exception cause.
        val s = value.string()
        val jsonReader = gson.newJsonReader(StringReader(s))

        try {
            val result = adapter.read(jsonReader)
            // Trailing tokens, e.g. `{} {}`, leave the reader short of END_DOCUMENT, so the
            // conversion fails.
            if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
                throw JsonIOException("JSON document was not fully consumed.", Throwable(s))
            }
            return result
        } finally {
            // Closes the body whether parsing succeeds or throws.
            value.close()
        }
    }
}
