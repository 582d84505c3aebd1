package com.allevan.interfacekit.ui.activity

import androidx.appcompat.app.AppCompatActivity

/** The app's activities. */
public abstract class BaseActivity : AppCompatActivity()
