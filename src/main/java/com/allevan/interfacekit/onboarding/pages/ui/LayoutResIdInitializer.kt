package com.allevan.interfacekit.onboarding.pages.ui

/** A page has no layout resource of its own unless it overrides layoutResId: 0 configures nothing. */
internal object LayoutResIdInitializer : () -> Int {
    override fun invoke(): Int = 0
}
