// Stand-in for the SmileRating widget (not served): a row of five faces from terrible to great; tapping one selects it and tells the listeners.
package com.hsalf.smilerating;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SmileRating extends LinearLayout {
    public static final int TERRIBLE = 0;
    public static final int BAD = 1;
    public static final int OKAY = 2;
    public static final int GOOD = 3;
    public static final int GREAT = 4;

    private static final String[] NAMES = {"Terrible", "Bad", "Okay", "Good", "Great"};
    private static final String[] FACES = {":'(", ":(", ":|", ":)", ":D"};
    private static final int SELECTED_COLOR = Color.parseColor("#FFC107");
    private static final int IDLE_COLOR = Color.parseColor("#E0E0E0");

    public interface OnSmileySelectionListener {
        void onSmileySelected(int smiley, boolean reselected);
    }

    public interface OnRatingSelectedListener {
        void onRatingSelected(int level, boolean reselected);
    }

    private final TextView[] faces = new TextView[NAMES.length];
    private int selectedSmiley = -1;
    private OnSmileySelectionListener smileySelectionListener;
    private OnRatingSelectedListener ratingSelectedListener;

    public SmileRating(Context context) {
        this(context, null);
    }

    public SmileRating(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < NAMES.length; i++) {
            final int smiley = i;
            TextView face = new TextView(context);
            // Each face is a TextView with a text emoticon and its name above an oval background,
            // where the real widget draws and animates its smileys itself.
            face.setText(FACES[i] + "\n" + NAMES[i]);
            face.setGravity(Gravity.CENTER);
            face.setTextColor(Color.BLACK);
            face.setPadding(padding, padding, padding, padding);
            face.setOnClickListener(v -> select(smiley));
            faces[i] = face;
            addView(face, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        showSelection();
    }

    public void setOnSmileySelectionListener(OnSmileySelectionListener listener) {
        this.smileySelectionListener = listener;
    }

    public void setOnRatingSelectedListener(OnRatingSelectedListener listener) {
        this.ratingSelectedListener = listener;
    }

    private void select(int smiley) {
        boolean reselected = smiley == selectedSmiley;
        selectedSmiley = smiley;
        showSelection();
        if (smileySelectionListener != null) {
            smileySelectionListener.onSmileySelected(smiley, reselected);
        }
        if (ratingSelectedListener != null) {
            ratingSelectedListener.onRatingSelected(smiley + 1, reselected);
        }
    }

    private void showSelection() {
        for (int i = 0; i < faces.length; i++) {
            GradientDrawable background = new GradientDrawable();
            background.setShape(GradientDrawable.OVAL);
            background.setColor(i == selectedSmiley ? SELECTED_COLOR : IDLE_COLOR);
            faces[i].setBackground(background);
        }
    }
}
