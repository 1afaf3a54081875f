package com.app.base.util

import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Json 工具: one shared Jackson mapper (Kotlin module, unknown fields ignored)
 */
object JsonUtils {

    @JvmField
    val objectMapper: ObjectMapper = jacksonObjectMapper()
        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)

    /**
     * The type argument at [index] of [cls]'s generic superclass.
     */
    @JvmStatic
    fun getSuperclassTypeParameter(cls: Class<*>, index: Int): Type {
        val superclass = cls.genericSuperclass
        if (superclass !is ParameterizedType) {
            throw IllegalArgumentException("${cls.name} has no type parameter")
        }
        return superclass.actualTypeArguments[index]
    }

    @JvmStatic
    fun toJson(obj: Any?): String = objectMapper.writeValueAsString(obj)

    /**
     * Null for empty or unreadable json.
     */
    @JvmStatic
    fun <T> fromJson(json: String?, cls: Class<T>): T? {
        if (json.isNullOrEmpty()) return null
        return try {
            objectMapper.readValue(json, cls)
        } catch (e: Exception) {
            null
        }
    }

    @JvmStatic
    fun <T> fromJson(json: String?, ref: TypeReference<T>): T? {
        if (json.isNullOrEmpty()) return null
        return try {
            objectMapper.readValue(json, ref)
        } catch (e: Exception) {
            null
        }
    }
}
