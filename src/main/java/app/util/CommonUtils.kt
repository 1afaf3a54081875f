/*
 * Top-level helpers that chain string pieces into StringBuilders or strings, put fresh lists into
 * maps, null-check views found by id, log through android.util.Log and do small numeric
 * conversions. Several helpers append to a StringBuilder the caller passes in and return its whole
 * contents, so any text already in the builder is kept. A null string argument is written as the
 * text "null" by both templates and StringBuilder.append.
 */
package app.util

import android.content.res.TypedArray
import android.net.Uri
import android.util.Base64
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.app.base.ui.view.chart.LineChartView
import com.contrarywind.view.WheelView
import com.dordetro.health.been.BrainHealthItem
import com.umeng.commonsdk.debug.UMLogUtils
import com.umeng.qq.tencent.JsonUtil

import app.ui.nav.wheel.adapter.RangeWheelAdapter

import kotlin.jvm.internal.Intrinsics
import kotlin.reflect.jvm.internal.impl.metadata.deserialization.Flags

import app.util.DensityUtils

import org.xmlpull.v1.XmlPullParser

/**
 * 公共类
 * 一些常用的方法封装
 */

fun builderOfFive(s1: String?, s2: String?, s3: String?, s4: String?, s5: String?): StringBuilder =
    StringBuilder().append(s1).append(s2).append(s3).append(s4).append(s5)

/**
 * Always replaces any existing value at key with a new empty list and returns that list, so the
 * caller fills the stored list directly.
 */
fun <K, V> newLinkedHashMapArrayList(map: LinkedHashMap<K, in ArrayList<V>>, key: K): ArrayList<V> {
    val list = ArrayList<V>()
    map[key] = list
    return list
}

/**
 * Works the same way for any MutableMap; the in-projection lets a map whose value type is a
 * supertype of ArrayList<V> accept the list.
 */
fun <K, V> newMutableArrayList(map: MutableMap<K, in ArrayList<V>>, key: K): ArrayList<V> {
    val list = ArrayList<V>()
    map[key] = list
    return list
}

/**
 * Replaces the wheel's adapter with a new RangeWheelAdapter built from min and max.
 */
fun setRangeAdapter(min: Int, max: Int, wheelView: WheelView) {
    wheelView.setAdapter(RangeWheelAdapter(min, max))
}

fun setChildVisibility(view: View, id: Int, message: String?, visibility: Int) {
    val child = view.findViewById<View>(id)
    // Throws NullPointerException carrying message when no child has this id, so a missing view
    // fails here rather than at the assignment.
    Intrinsics.checkNotNullExpressionValue(child, message)
    child.visibility = visibility
}

/**
 * No separator is added: "count=" and 3 log "count=3".
 */
fun logDebugWithInt(message: String?, value: Int, tag: String?) {
    Log.d(tag, "$message$value")
}

/**
 * Encodes the bytes JsonUtil.toUtf8Bytes returns for text with the given android Base64 flags. The
 * whole builder, including its earlier text, is then copied into buffer.
 */
fun appendBase64(text: String?, flags: Int, builder: StringBuilder, buffer: StringBuffer) {
    builder.append(Base64.encodeToString(JsonUtil.toUtf8Bytes(text), flags))
    buffer.append(builder.toString())
}

/**
 * The exception's toString is joined to the message; no stack trace is logged.
 */
fun logErrorWithException(message: String?, e: Exception?, tag: String?) {
    Log.e(tag, "$message$e")
}

/**
 * Throws if sortArrayValue is null or index is out of range.
 */
fun getRangeValue(item: BrainHealthItem, index: Int): Int {
    return item.sortArrayValue!![index]
}

fun logErrorWithThrowable(message: String?, e: Throwable?, tag: String?) {
    Log.e(tag, "$message$e")
}

/**
 * 设置文本view信息为数字+字符拼接效果
 */
fun setIntThenText(builder: StringBuilder, value: Int, suffix: Char, view: TextView) {
    // For example, an empty builder, 42 and '%' make the view show "42%".
    builder.append(value)
    builder.append(suffix)
    view.text = builder.toString()
}

fun appendFour(builder: StringBuilder, s1: String?, s2: String?, s3: String?, s4: String?) {
    builder.append(s1)
    builder.append(s2)
    builder.append(s3)
    builder.append(s4)
}

/**
 * The check rejects a null Boolean coming back from the Java-side get.
 */
fun getFlag(field: Flags.BooleanFlagField, flags: Int, message: String?): Boolean {
    val value = field.get(flags)
    Intrinsics.checkNotNullExpressionValue(value, message)
    return value
}

/**
 * Reads the character at index, which throws if it is out of range, and returns whatever function
 * returns.
 */
fun invokeOnChar(sequence: CharSequence, index: Int, function: (Char) -> Any?): Any? =
    function(sequence[index])

/**
 * Each unsigned-array helper reads one element and passes it to function; a bad index throws.
 */
@OptIn(ExperimentalUnsignedTypes::class)
fun invokeOnUByte(array: UByteArray, index: Int, function: (UByte) -> Any?): Any? =
    function(array[index])

@OptIn(ExperimentalUnsignedTypes::class)
fun invokeOnUInt(array: UIntArray, index: Int, function: (UInt) -> Any?): Any? =
    function(array[index])

@OptIn(ExperimentalUnsignedTypes::class)
fun invokeOnULong(array: ULongArray, index: Int, function: (ULong) -> Any?): Any? =
    function(array[index])

@OptIn(ExperimentalUnsignedTypes::class)
fun invokeOnUShort(array: UShortArray, index: Int, function: (UShort) -> Any?): Any? =
    function(array[index])

/**
 * Example: value 5, origin 2, scale 3, offset 1 gives (5 - 2) * 3 + 1 = 10.
 */
fun scaleAndOffset(value: Float, origin: Float, scale: Float, offset: Float): Float =
    (value - origin) * scale + offset

/**
 * When the attribute at index is not set, returns the value DensityUtils.dp2px gives for dimension
 * in the chart's context.
 */
fun getDimensionPixelRes(current: LineChartView, dimension: Float, array: TypedArray, index: Int): Int =
    array.getDimensionPixelSize(index, DensityUtils.dp2px(current.context, dimension))

fun concatIntString(value: Int, s: String?): String = "$value$s"

/**
 * A space is written before the view, so the label stays apart from text already in the builder.
 */
fun appendRecyclerViewLabel(view: RecyclerView, builder: StringBuilder): String {
    builder.append(" $view, adapter:${view.adapter}, layout:${view.layoutManager}, context:${view.context}")
    return builder.toString()
}

fun appendClassName(clazz: Class<*>, builder: StringBuilder, suffix: String?): String {
    builder.append(clazz.name)
    builder.append(suffix)
    return builder.toString()
}

fun concatStringInt(s: String?, value: Int): String = "$s$value"

fun concatStringIntString(s1: String?, value: Int, s2: String?): String = "$s1$value$s2"

fun concatStringLong(s: String?, value: Long): String = "$s$value"

fun concatStringUri(s: String?, uri: Uri?): String = "$s$uri"

fun concatStringFragmentString(s1: String?, fragment: Fragment?, s2: String?): String = "$s1$fragment$s2"

fun concat(s1: String?, s2: String?): String = "$s1$s2"

fun concatThree(s1: String?, s2: String?, s3: String?): String = "$s1$s2$s3"

/**
 * delta goes through toUInt, so a negative delta wraps: 5u plus -1 adds 4294967295 and wraps
 * modulo 2^32 to 4u.
 */
fun addToUInt(value: UInt, delta: Int): UInt = value + delta.toUInt()

/**
 * Appends whatever UMLogUtils.makeUrl returns for url and returns the full builder text.
 */
fun appendLogUrl(url: String?, builder: StringBuilder): String {
    builder.append(UMLogUtils.makeUrl(url))
    return builder.toString()
}

fun appendIntAndString(builder: StringBuilder, value: Int, s: String?): String {
    builder.append(value)
    builder.append(s)
    return builder.toString()
}

fun appendTwoStrings(builder: StringBuilder, s1: String?, s2: String?): String {
    builder.append(s1)
    builder.append(s2)
    return builder.toString()
}

/**
 * Adds the parser's description of its current position, which is useful in parse-error messages.
 */
fun appendPositionDescription(parser: XmlPullParser, builder: StringBuilder, suffix: String?): String {
    builder.append(parser.positionDescription)
    builder.append(suffix)
    return builder.toString()
}

fun builderOfChar(c: Char): StringBuilder = StringBuilder().append(c)

/**
 * capacity only sets the starting buffer size; the builder still grows past it.
 */
fun sizedBuilderOf(capacity: Int, s: String?): StringBuilder = StringBuilder(capacity).append(s)

/**
 * The returned builder is always new and empty; view is only checked.
 */
fun newBuilderAfterCheck(view: TextView?, message: String?): StringBuilder {
    Intrinsics.checkNotNullExpressionValue(view, message)
    return StringBuilder()
}

fun builderOf(s: String?): StringBuilder = StringBuilder().append(s)

fun newBuilderWithIntPart(s1: String?, value: Int, s2: String?): StringBuilder =
    StringBuilder().append(s1).append(value).append(s2)

fun newBuilderWithTwoIntParts(s1: String?, value1: Int, s2: String?, value2: Int, s3: String?): StringBuilder =
    StringBuilder().append(s1).append(value1).append(s2).append(value2).append(s3)

/**
 * Uses the same null check as setChildVisibility before reading the child's layout params.
 */
fun getChildLayoutParams(view: View, id: Int, message: String?): ViewGroup.LayoutParams {
    val child = view.findViewById<View>(id)
    Intrinsics.checkNotNullExpressionValue(child, message)
    return child.layoutParams
}

fun builderOfTwo(s1: String?, s2: String?): StringBuilder = StringBuilder().append(s1).append(s2)

/**
 * Like builderOfTwo, each null piece is appended as "null".
 */
fun builderOfThree(s1: String?, s2: String?, s3: String?): StringBuilder =
    StringBuilder().append(s1).append(s2).append(s3)
