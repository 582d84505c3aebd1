/*
 * Draws a stage name bar whose layout is inflated at construction and styled in setup from the
 * current stage label colours and text styles. As a TimelineView.ScrollListener, it receives
 * offsets and moves its text to each one.
 */
package com.allevan.event.scheduleItem.ui.timeline

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.view.updateLayoutParams
import com.allevan.event.colors.EventColors
import com.allevan.event.databinding.TimelineStageLabelBinding
import com.allevan.event.textstyle.EventTextStyles
import com.allevan.interfacekit.textstyle.subsystem.setTextStyle
import com.allevan.interfacekit.ui.dp
import com.allevan.interfacekit.ui.setStrokeColor

internal class TimelineStageLabelView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr), TimelineView.ScrollListener {

    private val colors get() = EventColors.Provider.colors().schedule.timeline.stageLabel

    private val binding: TimelineStageLabelBinding =
        TimelineStageLabelBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Moves the text to the offset through its left margin, as setup places it, and returns the
     * offset unchanged.
     */
    override fun onScroll(offset: Int): Int {
        binding.timelineStageLabel.updateLayoutParams<LayoutParams> { leftMargin = offset }
        return offset
    }

    fun setup(
        title: String,
        leftMargin: Int,
    ) {
        binding.timelineStageLabel.run {
            this.text = title
            this.setTextColor(colors.text)
            setTextStyle(EventTextStyles.Provider.textStyles().timeline.stageLabel.label)
            // Gives the text 24dp of left padding; the leftMargin passed in is applied separately
            // to its layout params below.
            setPadding(24.dp, 0, 0, 0)
        }
        // A plain filled rectangle in the background colour, raised by 2dp of elevation and
        // outlined in the stroke colour.
        this.background = createBackground(backgroundColor = colors.background)
        elevation = 2.dp.toFloat()
        setStrokeColor(colors.stroke)
        binding.timelineStageLabel.updateLayoutParams<LayoutParams> {
            setMargins(leftMargin, 0, 0, 0)
        }
    }

    fun createBackground(backgroundColor: Int): GradientDrawable =
        GradientDrawable().apply {
            this.setColor(backgroundColor)
        }
}
