package com.allevan.core.data

/** Data that the app keeps as JSON text. */
public interface JsonData {
    public companion object
}
