/*
 * Supplies a shared kotlinx Json setup that accepts lenient input and skips unknown keys; each
 * read of defaultJson builds a new instance.
 */
package com.allevan.toolkit.serialization

import kotlinx.serialization.json.Json

public abstract class JsonConfig {

    public companion object {

        /**
         * kotlin json serialization customized configuration to obtain the json structures needed.
         */
        public val defaultJson: Json
            get() = Json {
                isLenient = true
                ignoreUnknownKeys = true
            }
    }
}
