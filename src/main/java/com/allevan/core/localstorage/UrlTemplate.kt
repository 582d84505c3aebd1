package com.allevan.core.localstorage

import com.allevan.parsimonious.Parser
import com.allevan.parsimonious.anyChar
import com.allevan.parsimonious.char
import com.allevan.parsimonious.many
import com.allevan.parsimonious.map
import com.allevan.parsimonious.optional
import com.allevan.parsimonious.or
import com.allevan.parsimonious.ranged
import com.allevan.parsimonious.takeWhile
import com.allevan.parsimonious.then

/**
 * A URL's placeholders for stored values: `{project/key}`, "@" naming the current project, with `#field` to
 * take a field of a stored object and a final `?` when the value may be missing, e.g. `{@/user/profile#id?}`.
 */
public object UrlTemplate {
    public class Substitution(private val key: StorageKey, private val path: String?, private val optional: Boolean, private val range: IntRange) {
        public fun key(): StorageKey = key
        public fun path(): String? = path
        public fun isOptional(): Boolean = optional
        public fun range(): IntRange = range
    }

    private val placeholder: Parser<Substitution?> =
        (char('{') then takeWhile { it !in "{}#?" } then optional(char('#') then takeWhile { it !in "{}?" }) then optional(char('?')) then char('}'))
            .ranged()
            .map { (parts, range) ->
                val (keyPathOptional, _) = parts
                val (keyPath, optional) = keyPathOptional
                val (keyText, path) = keyPath
                val segments = keyText.second.split('/')
                Substitution(StorageKey(segments.first(), segments.drop(1)), path?.second, optional != null, range)
            }

    /** Every placeholder of a URL, in order. */
    public val parser: Parser<List<Substitution>> = many(placeholder or anyChar().map { null }).map { it.filterNotNull() }
}
