package com.allevan.interfacekit.ui.views.navigationcontrols.handlers

/** Wires a screen's navigation controls to the navigation stack once its view exists. */
public interface NavigationHandler {
    public fun start()
}
