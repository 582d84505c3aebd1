package com.allevan.core.conditions.conditionchecker

import com.allevan.core.conditions.ConditionInfo
import com.allevan.toolkit.di.binding.Parameters
import com.allevan.toolkit.di.binding.Registrar
import com.allevan.toolkit.di.container.Scope
import com.allevan.toolkit.di.resolver.Resolver
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.serialization.json.JsonElement

/** Tells whether a condition holds for its parameters [T], now and as it changes. */
public abstract class ConditionChecker<T> {
    public abstract fun check(parameter: T): Boolean

    public abstract fun checkWithFlow(parameter: T): Flow<Boolean?>

    public abstract fun parseParameters(conditionParameters: JsonElement): T
}

/** Registers a condition under its key, for the condition registry. */
public fun Registrar.bindCondition(key: ConditionInfo.Key, factory: Resolver.(Parameters) -> ConditionChecker<*>) {
    bind(ConditionChecker::class, Scope.SINGLETON, key, factory)
}

/** The app's conditions: checks a [ConditionInfo] with the condition registered under its key; an unknown condition does not hold. */
public class ConditionRegistry(private val resolver: Resolver) {
    @Suppress("UNCHECKED_CAST")
    private fun checker(info: ConditionInfo) = resolver.resolve(ConditionChecker::class, info.key, Parameters()) as ConditionChecker<Any?>?

    public fun check(parameter: ConditionInfo): Boolean =
        checker(parameter)?.let { it.check(it.parseParameters(parameter.parameters)) } ?: false

    public fun checkWithFlow(parameter: ConditionInfo): Flow<Boolean?> =
        checker(parameter)?.let { it.checkWithFlow(it.parseParameters(parameter.parameters)) } ?: flowOf(false)
}
