@file:JvmMultifileClass
@file:JvmName("SequencesKt")

package kotlin.sequences

/** Returns an [Iterable] that wraps the original sequence. */
public fun <T> Sequence<T>.asIterable(): Iterable<T> = Iterable { this.iterator() }
/** Creates a [Sequence] instance wrapping the original one and providing custom transformation. */
public fun <T, R> Sequence<T>.map(transform: (T) -> R): Sequence<R> = TransformingSequence(this, transform)
/**
 * A limit of -1 joins every element. Otherwise, after limit elements, truncated replaces the rest.
 */
fun Sequence<*>.joinToString(separator: CharSequence = ", ", prefix: CharSequence = "", postfix: CharSequence = "", limit: Int = -1, truncated: CharSequence = "...", transform: ((Any?) -> CharSequence)? = null): String = joinTo(StringBuilder(), separator, prefix, postfix, limit, truncated, transform).toString()
