// Stand-in for koptional (com.gojuno.koptional), which no registry here serves: only the members
// the app calls. It carries a possibly null value through RxJava, which refuses nulls.
package com.gojuno.koptional

class Optional<out T : Any>(private val value: T?) {
    fun toNullable(): T? = value
}

fun <T : Any> T?.toOptional(): Optional<T> = Optional(this)
