// Stand-in for the rounded horizontal progress bar widget (not served): a horizontal ProgressBar drawn as a rounded track and a rounded fill.
package com.sasank.roundedhorizontalprogress;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ProgressBar;

public class RoundedHorizontalProgressBar extends ProgressBar {

    public RoundedHorizontalProgressBar(Context context) {
        this(context, null);
    }

    public RoundedHorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setIndeterminate(false);
        // Colours given as layout attributes are not read here, unlike the library's bar, so every
        // bar starts light grey behind dark grey until setProgressColors is called.
        setProgressColors(Color.LTGRAY, Color.DKGRAY);
    }

    public void setProgressColors(int backgroundColor, int progressColor) {
        int progress = getProgress();
        LayerDrawable layers = new LayerDrawable(new Drawable[]{
                rounded(backgroundColor),
                new ClipDrawable(rounded(progressColor), Gravity.START, ClipDrawable.HORIZONTAL)});
        layers.setId(0, android.R.id.background);
        layers.setId(1, android.R.id.progress);
        setProgressDrawable(layers);
        setProgress(0);
        setProgress(progress);
    }

    private GradientDrawable rounded(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(100 * getResources().getDisplayMetrics().density);
        return drawable;
    }
}
