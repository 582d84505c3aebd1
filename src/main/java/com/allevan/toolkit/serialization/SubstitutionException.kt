/*
 * Defines the error type raised by JSON placeholder substitution: the sealed base exposes a fixed
 * message, and MissingKeyException builds that message from the key that had no substitute.
 */
package com.allevan.toolkit.serialization

/**
 * Base class of the serialization substitution errors.
 *
 * @property errorMessage The detail message for this exception.
 */
public sealed class SubstitutionException(
    private val errorMessage: String,
) : Throwable() {

    override val message: String
        get() = errorMessage

    /**
     * Indicates that the key does not exist and has not been associated with an optional placeholder.
     */
    public class MissingKeyException(
        key: String,
    ) : SubstitutionException("Missing substitute for key \"$key\"")
}
