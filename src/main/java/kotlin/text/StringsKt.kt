@file:JvmMultifileClass
@file:JvmName("StringsKt")

package kotlin.text

internal inline fun <T> Appendable.appendElement(element: T, transform: ((T) -> CharSequence)?) {
    // Order matters: transform wins, and a null element passes the CharSequence? check, so
    // Appendable writes "null".
    when {
        transform != null -> append(transform(element))
        element is CharSequence? -> append(element)
        element is Char -> append(element)
        else -> append(element.toString())
    }
}
/**
 * Returns `true` if this char sequence contains the specified [other] sequence of characters as a substring.
 *
 * @param ignoreCase `true` to ignore character case when comparing strings. By default `false`.
 */
public fun CharSequence.contains(other: CharSequence, ignoreCase: Boolean = false): Boolean =
        if (other is String)
        indexOf(other, 0, ignoreCase) >= 0
        else indexOf(other, 0, length, ignoreCase) >= 0
/**
 * Returns `true` if this string ends with the specified suffix.
 *
 * @param ignoreCase `true` to ignore character case when comparing strings. By default `false`.
 */
public fun String.endsWith(suffix: String, ignoreCase: Boolean = false): Boolean =
        if (!ignoreCase) (this as java.lang.String).endsWith(suffix)
        else (this as java.lang.String).regionMatches(true, length - suffix.length, suffix, 0, suffix.length)
public fun CharSequence.indexOf(char: Char, startIndex: Int = 0, ignoreCase: Boolean = false): Int {
    // Java's indexOf treats a negative startIndex as 0, matching coerceAtLeast below.
    if (!ignoreCase && this is String) return (this as java.lang.String).indexOf(char.toInt(), startIndex)
    for (index in startIndex.coerceAtLeast(0) until length) {
        if (get(index).equals(char, ignoreCase)) return index
    }
    return -1
}
public fun String.equals(other: String, ignoreCase: Boolean = false): Boolean =
        if (ignoreCase) (this as java.lang.String).equalsIgnoreCase(other)
        else (this as java.lang.String).equals(other)
/**
 * Returns the index of the last occurrence of the specified [char] character in this char sequence,
 * starting from the specified [startIndex] and iterating backward to index 0.
 *
 * @param ignoreCase `true` to ignore character case when matching a character. By default `false`.
 * @return An index of the last occurrence of [char] or -1 if none is found.
 */
public fun CharSequence.lastIndexOf(char: Char, startIndex: Int = lastIndex, ignoreCase: Boolean = false): Int {
    // Java's lastIndexOf treats a startIndex past the end as the last index, matching coerceAtMost
    // below.
    if (!ignoreCase && this is String) return (this as java.lang.String).lastIndexOf(char.toInt(), startIndex)
    for (index in startIndex.coerceAtMost(lastIndex) downTo 0) {
        if (get(index).equals(char, ignoreCase)) return index
    }
    return -1
}
/**
 * Returns the index of the last occurrence of the specified [string] in this char sequence,
 * starting from the specified [startIndex] and iterating backward to index 0.
 *
 * @param ignoreCase `true` to ignore character case when matching a string. By default `false`.
 * @return An index of the last occurrence of [string] or -1 if none is found.
 */
public fun CharSequence.lastIndexOf(string: String, startIndex: Int = lastIndex, ignoreCase: Boolean = false): Int {
    if (!ignoreCase && this is String) return (this as java.lang.String).lastIndexOf(string, startIndex)
    // A start later than length - string.length cannot fit the whole string. For "abcde" and "cd"
    // the search starts at 3. A string longer than this gives a negative start and returns -1.
    for (index in startIndex.coerceAtMost(length - string.length) downTo 0) {
        if (matchesAt(index, string, ignoreCase)) return index
    }
    return -1
}
// True if [other] occurs in this char sequence starting exactly at [index].
private fun CharSequence.matchesAt(index: Int, other: String, ignoreCase: Boolean): Boolean {
    // The bounds check lets callers probe negative or past-end indices without an exception.
    if (index < 0 || index + other.length > length) return false
    for (offset in other.indices) {
        if (!this[index + offset].equals(other[offset], ignoreCase)) return false
    }
    return true
}
/**
 * Replaces all occurrences of the [oldValue] with the [newValue] in this string.
 *
 * @param ignoreCase `true` to ignore character case when matching a string. By default `false`.
 */
public fun String.replace(oldValue: String, newValue: String, ignoreCase: Boolean = false): String {
    if (!ignoreCase) return (this as java.lang.String).replace(oldValue, newValue)
    val result = StringBuilder()
    var start = 0
    var index = indexOf(oldValue, 0, ignoreCase = true)
    while (index >= 0) {
        result.append(this, start, index).append(newValue)
        start = index + oldValue.length
        // With an empty oldValue the match can sit at length; stop there. Example:
        // "ab".replace("", "-", true) gives "-a-b-".
        if (index >= length) break
        // An empty oldValue matches where it stands, so step past it by one or the loop never
        // ends.
        index = indexOf(oldValue, if (oldValue.isEmpty()) index + 1 else start, ignoreCase = true)
    }
    return result.append(this, start, length).toString()
}
/**
 * Splits this char sequence to a list of strings by the specified [delimiters].
 *
 * @param ignoreCase `true` to ignore character case when matching strings. By default `false`.
 * @param limit The maximum number of substrings to return. Zero by default means no limit is set.
 */
public fun CharSequence.split(vararg delimiters: String, ignoreCase: Boolean = false, limit: Int = 0): List<String> {
    val result = ArrayList<String>()
    var start = 0
    var position = 0
    // position may equal length so an empty delimiter can match at the end: "ab".split("") gives
    // ["", "a", "b", ""]. Stopping at limit - 1 pieces leaves the remainder for the final add.
    while (position <= length && (limit == 0 || result.size < limit - 1)) {
        // The first delimiter in argument order that matches wins, so with "a" and "ab" both
        // matching, "a" is used.
        val delimiter = delimiters.firstOrNull { matchesAt(position, it, ignoreCase) }
        if (delimiter == null) {
            position++
            continue
        }
        result.add(subSequence(start, position).toString())
        start = position + delimiter.length
        position = if (delimiter.isEmpty()) position + 1 else start
    }
    // The tail is always added, so input with no delimiter gives one element, and input ending in
    // a delimiter gives a trailing "".
    result.add(subSequence(start, length).toString())
    return result
}
/**
 * Returns `true` if this string starts with the specified prefix.
 *
 * @param ignoreCase `true` to ignore character case when comparing strings. By default `false`.
 */
public fun String.startsWith(prefix: String, ignoreCase: Boolean = false): Boolean =
        if (!ignoreCase) (this as java.lang.String).startsWith(prefix)
        else (this as java.lang.String).regionMatches(true, 0, prefix, 0, prefix.length)
/**
 * Returns a substring after the last occurrence of the specified character.
 * @see [String.lastIndexOf]
 */
public fun String.substringAfterLast(delimiter: Char, missingDelimiterValue: String = this): String {
    val index = (this as CharSequence).lastIndexOf(delimiter)
    // A delimiter in the last position gives "".
    return if (index == -1) missingDelimiterValue else substring(index + 1, length)
}
/**
 * Returns a substring after the last occurrence of the specified string delimiter.
 *
 * @see [String.lastIndexOf]
 */
public fun String.substringAfterLast(delimiter: String, missingDelimiterValue: String = this): String {
    val index = (this as CharSequence).lastIndexOf(delimiter)
    return if (index == -1) missingDelimiterValue else substring(index + delimiter.length, length)
}
/**
 * Returns a substring before the first occurrence of the specified string delimiter.
 *
 * @see [String.indexOf]
 */
public fun String.substringBefore(delimiter: String, missingDelimiterValue: String = this): String {
    val index = (this as CharSequence).indexOf(delimiter)
    return if (index == -1) missingDelimiterValue else substring(0, index)
}
/**
 * Returns a substring before the last occurrence of the specified string delimiter.
 *
 * @see [String.lastIndexOf]
 */
public fun String.substringBeforeLast(delimiter: String, missingDelimiterValue: String = this): String {
    val index = (this as CharSequence).lastIndexOf(delimiter)
    return if (index == -1) missingDelimiterValue else substring(0, index)
}
/**
 * Returns a char sequence with content of this char sequence with no starting and ending whitespaces removed.
 */
public fun CharSequence.trim(): CharSequence = trim { it.isWhitespace() }
