/*
 * Gathers small helpers that share no state and can be called in any order. They include lambda
 * invokers over one element of a sequence or unsigned array, string and StringBuilder
 * concatenators, map and deque utilities, and cleanup calls placed between finally markers. The
 * file-level suppressions let the code reach members that are not normally visible, such as
 * RecyclerView.exceptionLabel and ArrayDeque.head.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_FUNCTION_RETURN_TYPE")

package unnamed

import android.graphics.Canvas
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.internal.measurement.zzbl
import com.google.android.gms.internal.measurement.zzh
import com.google.android.gms.measurement.internal.zzfu
import kotlin.jvm.internal.InlineMarker
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.cancelConsumed
import kotlinx.coroutines.flow.noImpl

/**
 * Reads the element at index and returns whatever the lambda returns; an out-of-range index throws
 * before the lambda runs.
 */
fun invokeOnChar(sequence: CharSequence, index: Int, function: (Char) -> Any?): Any? {
    return function(sequence.get(index))
}

fun invokeOnUByte(bytes: UByteArray, index: Int, function: (UByte) -> Any?): Any? {
    return function(bytes.get(index))
}

fun invokeOnUInt(ints: UIntArray, index: Int, function: (UInt) -> Any?): Any? {
    return function(ints.get(index))
}

fun invokeOnULong(longs: ULongArray, index: Int, function: (ULong) -> Any?): Any? {
    return function(longs.get(index))
}

fun invokeOnUShort(shorts: UShortArray, index: Int, function: (UShort) -> Any?): Any? {
    return function(shorts.get(index))
}

/**
 * Capacity only presizes the builder, so longer text still fits; for example, capacity 2 with "ab"
 * and 123 gives "ab123".
 */
fun buildString(capacity: Int, text: String, number: Int): String {
    return StringBuilder(capacity).append(text).append(number).toString()
}

/**
 * Shifts by start, scales, then shifts by offset; for example, value 5, start 2, scale 3 and
 * offset 1 give 10.
 */
fun scaleOffset(value: Float, start: Float, scale: Float, offset: Float): Float {
    return (value - start) * scale + offset
}

/**
 * The addition is done in signed Int and then reinterpreted, so it wraps modulo 2^32; for example,
 * 0u with delta -1 gives 4294967295u.
 */
fun addUInt(base: UInt, delta: Int): UInt {
    return (base.toInt() + delta).toUInt()
}

/**
 * Returns the whole builder contents, including any text the caller added before the label.
 */
fun appendExceptionLabel(view: RecyclerView, builder: StringBuilder): String {
    builder.append(view.exceptionLabel())
    return builder.toString()
}

fun concatInt(text: String, number: Int): String {
    return text + number
}

fun concatIntAndString(text: String, number: Int, suffix: String): String {
    return text + number + suffix
}

fun concatLong(text: String, value: Long): String {
    return text + value
}

fun concatFragment(text: String, fragment: Fragment, suffix: String): String {
    return text + fragment + suffix
}

fun concatObject(text: String, `object`: Any?): String {
    return text + `object`
}

fun concatStrings(text: String, other: String): String {
    return text + other
}

fun concatThree(part1: String, part2: String, part3: String): String {
    return part1 + part2 + part3
}

fun appendIntAndString(builder: StringBuilder, number: Int, suffix: String): String {
    builder.append(number)
    builder.append(suffix)
    return builder.toString()
}

fun appendTwo(builder: StringBuilder, first: String, second: String): String {
    builder.append(first)
    builder.append(second)
    return builder.toString()
}

/**
 * Adds deque's head to index, and positiveMod folds the sum back by other's backing-array size;
 * for example, head 6, index 3 and size 8 give slot 1.
 */
fun wrapIndex(deque: ArrayDeque<*>, index: Int, other: ArrayDeque<*>): Int {
    return other.positiveMod(deque.head + index)
}

fun appendThree(builder: StringBuilder, first: String, second: String, third: String): String {
    builder.append(first)
    builder.append(second)
    builder.append(third)
    return builder.toString()
}

fun startBuilder(text: String): StringBuilder {
    return StringBuilder().append(text)
}

fun startBuilderWithInt(text: String, number: Int, suffix: String): StringBuilder {
    return StringBuilder().append(text).append(number).append(suffix)
}

fun startBuilderPair(left: String, right: String): StringBuilder {
    return StringBuilder().append(left).append(right)
}

fun startBuilderTriple(part1: String, part2: String, part3: String): StringBuilder {
    return StringBuilder().append(part1).append(part2).append(part3)
}

/**
 * Any list already stored under key is replaced by the new empty list, which is returned so the
 * caller can fill it.
 */
fun putNewList(map: LinkedHashMap<Any?, Any?>, key: Any?): ArrayList<Any?> {
    val list = ArrayList<Any?>()
    map.put(key, list)
    return list
}

fun putNewListInMap(map: MutableMap<Any?, Any?>, key: Any?): ArrayList<Any?> {
    val list = ArrayList<Any?>()
    map.put(key, list)
    return list
}

fun throwNoImpl(): KotlinNothingValueException {
    noImpl()
    return KotlinNothingValueException()
}

/**
 * Restores the canvas to the saved count between finally-start and finally-end markers that carry
 * the before and after values.
 */
fun restoreCanvasFinally(before: Int, canvas: Canvas, count: Int, after: Int) {
    InlineMarker.finallyStart(before)
    canvas.restoreToCount(count)
    InlineMarker.finallyEnd(after)
}

fun cancelConsumedFinally(before: Int, channel: ReceiveChannel<*>, cause: Throwable?, after: Int) {
    InlineMarker.finallyStart(before)
    channel.cancelConsumed(cause)
    InlineMarker.finallyEnd(after)
}

/**
 * Passes the entry's name, size and values to zzh.zza, then reads values at index, which throws if
 * the index is out of range.
 */
fun invokeAndGet(entry: zzbl, size: Int, values: List<*>, index: Int): Any? {
    zzh.zza(entry.name, size, values)
    return values.get(index)
}

fun logMessage(provider: zzfu, message: String) {
    provider.zzau().zzb().zza(message)
}

fun appendFour(builder: StringBuilder, part1: String, part2: String, part3: String, part4: String) {
    builder.append(part1)
    builder.append(part2)
    builder.append(part3)
    builder.append(part4)
}
