package cc.beltavel.tv.view

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

class SpacingItemDecoration(private var spacing: Int = 0) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Only a right offset is set, on every item including the last one. The default spacing of
        // 0 gives no gap.
        outRect.set(0, 0, spacing, 0)
    }

}
