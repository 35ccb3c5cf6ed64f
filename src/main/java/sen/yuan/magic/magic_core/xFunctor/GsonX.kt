/*
 * Converts any object to another type by writing it to JSON with Gson and reading that JSON back.
 */
package sen.yuan.magic.magic_core.xFunctor

import com.google.gson.Gson

import java.lang.reflect.Type

fun <T> Any.gFromJson(type: Class<T>): T  = Gson().fromJson(Gson().toJson(this),type)

/**
 * Takes a reflective Type, so generic targets such as list types can be used.
 */
fun <T> Any.gFromJson(listType: Type):T  = Gson().fromJson(Gson().toJson(this),listType)
