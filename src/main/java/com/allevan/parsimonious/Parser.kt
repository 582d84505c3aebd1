/*
 * A small parser-combinator library: a parser reads a value from a text at a position and says where it
 * stopped, or fails with null; the combinators build larger parsers from smaller ones.
 */
package com.allevan.parsimonious

public class ParseException(message: String) : IllegalArgumentException(message)

public class ParseResult<out T>(public val value: T, public val end: Int)

public fun interface Parser<out T> {
    public fun parse(text: String, start: Int): ParseResult<T>?
}

/** The text that parsers read. */
public class ParserInput private constructor(public val text: String) {
    /** The value of [parser] over the whole text. */
    public fun <T> parse(parser: Parser<T>): T {
        val result = parser.parse(text, 0)
        if (result == null || result.end != text.length) throw ParseException("Cannot parse \"$text\"")
        return result.value
    }

    public companion object {
        public fun of(text: String): ParserInput = ParserInput(text)
    }
}

public fun char(c: Char): Parser<Char> = Parser { text, at -> if (at < text.length && text[at] == c) ParseResult(c, at + 1) else null }

public fun anyChar(): Parser<Char> = Parser { text, at -> if (at < text.length) ParseResult(text[at], at + 1) else null }

/** The longest run of characters that satisfy [predicate], of at least [min] characters. */
public fun takeWhile(min: Int = 1, predicate: (Char) -> Boolean): Parser<String> = Parser { text, at ->
    var end = at
    while (end < text.length && predicate(text[end])) end++
    if (end - at >= min) ParseResult(text.substring(at, end), end) else null
}

public fun <T, R> Parser<T>.map(transform: (T) -> R): Parser<R> =
    Parser { text, at -> parse(text, at)?.let { ParseResult(transform(it.value), it.end) } }

public infix fun <A, B> Parser<A>.then(next: Parser<B>): Parser<Pair<A, B>> = Parser { text, at ->
    parse(text, at)?.let { a -> next.parse(text, a.end)?.let { b -> ParseResult(a.value to b.value, b.end) } }
}

public infix fun <T> Parser<T>.or(other: Parser<T>): Parser<T> = Parser { text, at -> parse(text, at) ?: other.parse(text, at) }

public fun <T> optional(parser: Parser<T>): Parser<T?> = Parser { text, at -> parser.parse(text, at) ?: ParseResult(null, at) }

public fun <T> many(parser: Parser<T>): Parser<List<T>> = Parser { text, at ->
    val values = ArrayList<T>()
    var end = at
    while (true) {
        val next = parser.parse(text, end) ?: break
        if (next.end == end) break
        values.add(next.value)
        end = next.end
    }
    ParseResult(values, end)
}

/** The value with the range of text that it was read from. */
public fun <T> Parser<T>.ranged(): Parser<Pair<T, IntRange>> =
    Parser { text, at -> parse(text, at)?.let { ParseResult(it.value to (at until it.end), it.end) } }
