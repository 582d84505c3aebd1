/*
 * Turns a collection's layout parameters into a screen that lists that collection's widgets. The
 * feature decodes the parameters and refuses collections the resolver does not know. It stores the
 * layout data in layout storage under a redirection hash and passes only that hash, as JSON, in
 * the fragment's arguments. The fragment decodes the hash, reads the layout data back from the
 * same storage and shows the widgets in a scroll view. It can do this after it is recreated
 * because the data is in storage, not in the arguments.
 */
package com.allevan.interfacekit.widgets

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.allevan.core.data.ContentConfiguration
import com.allevan.core.localstorage.LocalStorageProperty
import com.allevan.core.localstorage.LocalStoragePropertyDelegate
import com.allevan.core.localstorage.ScopedLocalStorage
import com.allevan.core.localstorage.UrlSubstitutor
import com.allevan.interfacekit.common.interfaceKit
import com.allevan.interfacekit.navigation.feature.Feature
import com.allevan.interfacekit.navigation.feature.info.FeatureKey
import com.allevan.interfacekit.navigation.layout.LayoutStorage
import com.allevan.interfacekit.navigation.layout.RedirectionHash
import com.allevan.interfacekit.navigation.layout.layoutData
import com.allevan.interfacekit.ui.ViewModelFactory
import com.allevan.interfacekit.widgets.resolver.WidgetCollectionConfigurationResolver
import com.allevan.interfacekit.widgets.ui.widgetcollection.integration.WidgetCollectionView
import com.allevan.interfacekit.widgets.viewmodel.widgetcollection.WidgetCollectionViewModel
import com.allevan.toolkit.appInstance
import com.allevan.toolkit.di.resolver.get
import kotlinx.coroutines.launch
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement

/** A screen of one content collection; its layout data is kept in layout storage under its hash. */
public class WidgetCollectionFeature(
    private val configurationResolver: WidgetCollectionConfigurationResolver,
    private val urlSubstitutor: UrlSubstitutor,
) : Feature<WidgetCollectionLayoutData>() {
    override val featureKey: FeatureKey = key()

    /**
     * The params JSON is decoded straight into layout data; a missing screenName becomes the
     * collection id, so {"collection":"home"} gives screenName "home".
     */
    override fun parse(params: JsonElement): WidgetCollectionLayoutData =
        appInstance().get<Json>().decodeFromJsonElement(WidgetCollectionLayoutData.serializer(), params)

    /** An unknown collection is refused here, before a screen is made for it. */
    override fun createFragment(params: WidgetCollectionLayoutData): Fragment {
        // requireNotNull throws an IllegalArgumentException, so no fragment and no stored entry
        // exist for a collection that the loaded configuration lacks.
        requireNotNull(configurationResolver.resolve(params.collection)) { "No widget collection ${params.collection}" }
        // The hash is made from the feature key and the collection id only: "home" shown under two
        // screen names gets one hash, and the later call's data replaces the earlier.
        val hash = redirectionHash(params)
        // The whole map is read, extended and written back. This must happen before the fragment
        // is returned, because the fragment's lookup throws if the hash is missing.
        urlSubstitutor.projectStorage.interfaceKit().layoutData().widgetCollections().let { it.data.set(it.data.get() + (hash to params)) }
        return WidgetCollectionFragment().apply { arguments = bundleOf(HASH to appInstance().get<Json>().encodeToString(RedirectionHash.serializer(), hash)) }
    }

    override fun redirectionHash(params: WidgetCollectionLayoutData): RedirectionHash = RedirectionHash(key(), params.collection)

    public companion object {
        internal const val HASH = "redirectionHash"

        public fun key(): FeatureKey = FeatureKey("InterfaceKit.WidgetCollection", 1)
    }
}

@Serializable
public data class WidgetCollectionLayoutData(val collection: String, val screenName: String = collection) :
    ContentConfiguration<WidgetCollectionLayoutData> {
    override fun serializer(): KSerializer<WidgetCollectionLayoutData> = Companion.serializer()
}

/**
 * All entries sit in one scope under the layout storage, in a single map from hash to layout data.
 */
internal class WidgetCollectionLayoutStorage(parent: LayoutStorage) : ScopedLocalStorage("widgetCollectionLayoutData", parent) {
    /**
     * A missing stored value reads as an empty map. Values are decoded with the default Json and
     * written with the Json bound as "localStorage".
     */
    val data: LocalStorageProperty<Map<RedirectionHash, WidgetCollectionLayoutData>> by LocalStoragePropertyDelegate(
        null,
        { key, container -> { container.getJSON(key)?.let { appInstance().get<Json>().decodeFromString<Map<RedirectionHash, WidgetCollectionLayoutData>>(it) } ?: emptyMap() } },
        { key, container -> { value -> container.setJSON(key, appInstance().get<Json>("localStorage").encodeToString(value)) } },
    )
}

internal fun LayoutStorage.widgetCollections() = WidgetCollectionLayoutStorage(this)

/** Shows the collection that its hash names, rebuilt from layout storage after recreation. */
public class WidgetCollectionFragment : Fragment() {
    private val viewModel: WidgetCollectionViewModel by viewModels { ViewModelFactory() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val json = appInstance().get<Json>()
        // The hash comes from the arguments that createFragment set; without them requireArguments
        // or requireNotNull throws.
        val hash = json.decodeFromString(RedirectionHash.serializer(), requireNotNull(requireArguments().getString(WidgetCollectionFeature.HASH)))
        // This lookup goes through the UrlSubstitutor named "LayoutDataLocalStorage". It must
        // reach the storage the feature wrote to, or getValue throws NoSuchElementException.
        val layoutData = appInstance().get<UrlSubstitutor>("LayoutDataLocalStorage").projectStorage.interfaceKit().layoutData()
            .widgetCollections().data.get().getValue(hash)
        val collection = WidgetCollectionView(inflater.context)
        // Loading runs in the view's lifecycle scope, so it stops when this view is destroyed;
        // collect {} only drives the flow until then.
        viewLifecycleOwner.lifecycleScope.launch {
            collection.loadWidgets(viewModel.items(layoutData.collection), this@WidgetCollectionFragment, layoutData.screenName).collect {}
        }
        return ScrollView(inflater.context).apply { addView(collection) }
    }
}
