/*
 * Exposes the RedirectionHash that an implementing object carries.
 */
package com.allevan.interfacekit.navigation.layout

interface RedirectionHashHolder {
    val redirectionHash: RedirectionHash
}
