/*
 * Checks the dependency container: a binding is found by type plus qualifier, PROVIDER builds anew
 * on each resolve while SINGLETON returns one shared instance, and an unbound pair resolves to
 * null.
 */
package com.allevan.toolkit

import com.allevan.toolkit.di.binding.Parameters
import com.allevan.toolkit.di.container.Container
import com.allevan.toolkit.di.container.Scope
import com.allevan.toolkit.di.resolver.MissingBindingException
import com.allevan.toolkit.di.resolver.requireInstance
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

class ContainerTest {
    private class Greeter(val text: String)

    private val container = Container().apply {
        /**
         * Unit is the qualifier of the unnamed binding; "loud" adds a second String binding beside
         * it.
         */
        bind(String::class, Scope.SINGLETON, Unit) { "plain" }
        bind(String::class, Scope.SINGLETON, "loud") { "LOUD" }
        /**
         * The lambda runs on every resolve. It reads the first parameter and resolves the loud
         * String from the same container, so Parameters("hi") gives "hi LOUD".
         */
        bind(Greeter::class, Scope.PROVIDER, Unit) { params -> Greeter("${params.values[0]} ${resolve(String::class, "loud", Parameters())}") }
        bind(StringBuilder::class, Scope.SINGLETON, Unit) { StringBuilder() }
    }

    @Test
    fun resolvesByTypeQualifierAndParameters() {
        assertEquals("plain", container.resolve(String::class, Unit, Parameters()))
        assertEquals("LOUD", container.resolve(String::class, "loud", Parameters()))
        assertEquals("hi LOUD", container.resolve(Greeter::class, Unit, Parameters("hi"))?.text)
    }

    @Test
    fun singletonIsSharedAndProviderIsNew() {
        assertSame(container.resolve(StringBuilder::class, Unit, Parameters()), container.resolve(StringBuilder::class, Unit, Parameters()))
        assertNotSame(container.resolve(Greeter::class, Unit, Parameters(1)), container.resolve(Greeter::class, Unit, Parameters(1)))
    }

    @Test(expected = MissingBindingException::class)
    fun missingBindingIsNullAndRequiredOneThrows() {
        assertNull(container.resolve(String::class, "quiet", Parameters()))
        requireInstance(container.resolve(Int::class, Unit, Parameters()))
    }
}
