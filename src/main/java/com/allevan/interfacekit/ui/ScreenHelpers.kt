package com.allevan.interfacekit.ui

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import android.view.LayoutInflater
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/** A fragment's view binding: inflated once for each view of the fragment. */
public fun <VB : ViewBinding> viewBinding(inflate: (LayoutInflater) -> VB): ReadOnlyProperty<Fragment, VB> =
    object : ReadOnlyProperty<Fragment, VB> {
        private var owner: LifecycleOwner? = null
        private var binding: VB? = null

        override fun getValue(thisRef: Fragment, property: KProperty<*>): VB {
            val viewOwner = thisRef.viewLifecycleOwner
            return binding?.takeIf { owner === viewOwner } ?: inflate(thisRef.layoutInflater).also { binding = it; owner = viewOwner }
        }
    }

/** The fragment's view model of type [VM], made by its binding with the arguments that [args] gives. */
public inline fun <reified VM : ViewModel> Fragment.viewModel(noinline args: (() -> List<Any?>)? = null): Lazy<VM> =
    createViewModelLazy(VM::class, { viewModelStore }, factoryProducer = { ViewModelFactory(*args?.invoke().orEmpty().toTypedArray()) })

/** Spaces a list's rows: [horizontal] at each side, [top] above and [bottom] below each row. */
public class SpacingItemDecoration(private val horizontal: Int, private val top: Int, private val bottom: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(horizontal, top, horizontal, bottom)
    }
}

/** A list's colours. */
public data class ListColors(val background: Int, val separator: Int)

/** A list's look: its colours, and whether rows have separators, in [separatorColor] or the list's separator colour. */
public class ListStyle(public val colors: ListColors, public val separators: Boolean, public val separatorColor: Int? = null)

/** Draws a list style's separators under each row but the last. */
public class ListItemDecoration(private val style: ListStyle) : RecyclerView.ItemDecoration() {
    private val paint = Paint().apply { color = this@ListItemDecoration.style.separatorColor ?: this@ListItemDecoration.style.colors.separator }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (!style.separators) return
        for (index in 0 until parent.childCount - 1) {
            val child = parent.getChildAt(index)
            canvas.drawRect(child.left.toFloat(), child.bottom.toFloat(), child.right.toFloat(), child.bottom + 1f, paint)
        }
    }
}
