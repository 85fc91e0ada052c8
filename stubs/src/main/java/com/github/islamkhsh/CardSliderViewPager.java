// Stand-in for the CardSlider library's pager (not served): the view that holds the card carousel in a layout, its cards side by side in a horizontal list.
package com.github.islamkhsh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

public class CardSliderViewPager extends FrameLayout {
    private final RecyclerView cards;

    public CardSliderViewPager(Context context) {
        this(context, null);
    }

    public CardSliderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        cards = new RecyclerView(context);
        cards.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        new PagerSnapHelper().attachToRecyclerView(cards);
        addView(cards, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public RecyclerView.Adapter<?> getAdapter() {
        return cards.getAdapter();
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        cards.setAdapter(adapter);
    }
}
