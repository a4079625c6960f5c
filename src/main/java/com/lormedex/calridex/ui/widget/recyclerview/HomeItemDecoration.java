/*
 * Spreads the spacing across the spans so gaps between columns equal the gaps at both edges; items
 * that fill the whole row, or have no adapter position, get only the bottom gap.
 */
package com.lormedex.calridex.ui.widget.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 首页网格的间距：各列之间和两边一样宽，占满一行的条目只留下边距
 */
public class HomeItemDecoration extends RecyclerView.ItemDecoration {

    private final GridLayoutManager layoutManager;
    private final int spacing;

    public HomeItemDecoration(GridLayoutManager layoutManager, int spacing) {
        this.layoutManager = layoutManager;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int spans = layoutManager.getSpanCount();
        GridLayoutManager.SpanSizeLookup lookup = layoutManager.getSpanSizeLookup();
        // getChildAdapterPosition gives a negative value for a view with no position, so such
        // views take the full-row case instead of a span lookup.
        if (position < 0 || lookup.getSpanSize(position) == spans) {
            outRect.set(0, 0, 0, spacing);
            return;
        }
        int column = lookup.getSpanIndex(position, spans);
        // With spans 2 and spacing 20: column 0 gets left 20 and right 10, column 1 gets left 10
        // and right 20, so both edges are 20 and the gap between is 10 + 10 = 20.
        outRect.set(spacing - column * spacing / spans, 0, (column + 1) * spacing / spans, spacing);
    }
}
