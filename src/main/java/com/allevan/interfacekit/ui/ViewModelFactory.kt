package com.allevan.interfacekit.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.allevan.toolkit.appInstance
import com.allevan.toolkit.di.binding.Parameters
import com.allevan.toolkit.di.resolver.requireInstance

/** Makes a screen's view models from their bindings (ViewModel under the model's class), with the screen's [arguments]. */
public class ViewModelFactory(private vararg val arguments: Any?) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        requireInstance(appInstance().resolve(ViewModel::class, modelClass, Parameters(*arguments))) as T
}
