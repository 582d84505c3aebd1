/*
 * Lists saved redirection hashes and accepts new ones to save.
 */
package com.allevan.interfacekit.navigation.layout

interface RedirectionHashStore {
    val redirectionHashes: List<RedirectionHash>
    fun saveRedirectionHash(redirectionHash: RedirectionHash)
}
