package com.solsarex.saas.easy.common.kotlin_ext

import java.util.HashMap

/**
 * Kotlin ext for cast
 * usage:obj.cast<TextView>{ such as textView : TextView -> textView.text = "ok"}.error{}
 * It is obj not null, obj's type is TextView, then we can use textView parameter in lambda block, and we can not use textView parameter if error, use CastError.error( () -> Unit) self
 */
inline fun <reified T> Any?.cast(block: (T) -> Unit): CastError {
    if (this != null && this is T) {
        block(this)
        return CastError(false)
    }
    return CastError()
}


@Throws(IllegalAccessException::class)
fun Any?.toMap(): Map<String ,String>? {
    val map= HashMap<String ,String>()
    val obj= this ?: return null
    // Only fields declared on the object's own class are read; inherited fields are not included.
    val declaredFields=obj.javaClass.declaredFields
    for (field in declaredFields){
        field.isAccessible = true
        val key=field.name
        // Fields holding null are left out of the map, and other values are stored as their
        // toString().
        val fieldValue: Any = field.get(obj) ?: continue
        map[key]=fieldValue.toString()
    }
    return map
}
