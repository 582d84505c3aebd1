package com.allevan.event.activity.ui

import androidx.lifecycle.lifecycleScope
import com.allevan.core.data.ContentConfiguration
import com.allevan.event.activity.ui.viewdata.DetailViewData
import com.allevan.event.databinding.DetailFragmentBinding
import com.allevan.interfacekit.color.DefaultColors
import com.allevan.interfacekit.navigation.layout.RedirectionHash
import com.allevan.interfacekit.ui.fragment.LayoutFragment
import com.allevan.interfacekit.ui.loadImage
import com.allevan.interfacekit.ui.viewBinding

/** A detail screen (a performer, an activity): its header, favourite icon, schedule and widgets, over layout data [T]. */
abstract class ActivityDetailFragment<T : ContentConfiguration<T>>(layoutData: T?) : LayoutFragment<T>(layoutData) {
    override val binding: DetailFragmentBinding by viewBinding(DetailFragmentBinding::inflate)

    open fun getRedirectionHash(): RedirectionHash? = null

    open val statusBarColors: DefaultColors.StatusBar? = null

    override fun statusBarColors(): DefaultColors.StatusBar? = statusBarColors

    /** The name, subtitle, description and first photo of [viewData]. */
    fun setupHeader(viewData: DetailViewData<*>) {
        binding.detailHeaderName.text = viewData.name
        binding.detailHeaderSubtitle.text = viewData.subtitle
        binding.detailHeaderDescription.text = viewData.description
        binding.detailHeaderImage.loadImage(viewData.photos.firstOrNull(), viewLifecycleOwner.lifecycleScope)
    }
}
