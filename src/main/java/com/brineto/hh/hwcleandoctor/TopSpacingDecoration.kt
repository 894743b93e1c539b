/*
 * Item decoration that adds a 10 dp gap above every RecyclerView item except the one at adapter
 * position 0.
 */
package com.brineto.hh.hwcleandoctor

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class TopSpacingDecoration: RecyclerView.ItemDecoration() {

    /**
     * Converted once using the system display metrics; at density 3.0 this is 30 px.
     */
    private val topSpacing = UiUtils.dpToPx(10.0f).toInt()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // Views for which parent.getChildAdapterPosition(view) is 0 keep a zero top offset.
        if (parent.getChildAdapterPosition(view) != 0)
            outRect.top = topSpacing
    }

}
