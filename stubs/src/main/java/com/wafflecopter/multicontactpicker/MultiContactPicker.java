// Stand-in for the MultiContactPicker library (not served): starts MultiContactPickerActivity and reads the contacts picked there.
package com.wafflecopter.multicontactpicker;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public final class MultiContactPicker {
    public static final int CHOICE_MODE_MULTIPLE = 0;
    public static final int LOAD_ASYNC = 0;

    static final String EXTRA_RESULT_SELECTION = "com.wafflecopter.multicontactpicker.RESULT_SELECTION";
    static final String EXTRA_THEME = "com.wafflecopter.multicontactpicker.THEME";
    static final String EXTRA_SHOW_TRACK = "com.wafflecopter.multicontactpicker.SHOW_TRACK";
    static final String EXTRA_SEARCH_ICON_COLOR = "com.wafflecopter.multicontactpicker.SEARCH_ICON_COLOR";
    static final String EXTRA_CHOICE_MODE = "com.wafflecopter.multicontactpicker.CHOICE_MODE";
    static final String EXTRA_BUBBLE_COLOR = "com.wafflecopter.multicontactpicker.BUBBLE_COLOR";
    static final String EXTRA_BUBBLE_TEXT_COLOR = "com.wafflecopter.multicontactpicker.BUBBLE_TEXT_COLOR";
    static final String EXTRA_LOADING_TYPE = "com.wafflecopter.multicontactpicker.LOADING_TYPE";
    static final String EXTRA_LIMIT_COLUMN = "com.wafflecopter.multicontactpicker.LIMIT_COLUMN";

    private MultiContactPicker() {
    }

    /** The contacts picked, in the order the picker lists them; empty when the intent carries none. */
    public static List<ContactResult> obtainResult(Intent data) {
        ArrayList<ContactResult> result = data == null ? null : data.<ContactResult>getParcelableArrayListExtra(EXTRA_RESULT_SELECTION);
        return result == null ? new ArrayList<>() : result;
    }

    /**
     * Covers only part of the library's builder. Options such as a title text or preselected
     * contacts are absent.
     */
    public static class Builder {
        private final Activity activity;
        private final Intent intent;

        public Builder(Activity activity) {
            this.activity = activity;
            this.intent = new Intent(activity, MultiContactPickerActivity.class);
        }

        public Builder theme(int themeResId) {
            intent.putExtra(EXTRA_THEME, themeResId);
            return this;
        }

        public Builder showTrack(boolean showTrack) {
            intent.putExtra(EXTRA_SHOW_TRACK, showTrack);
            return this;
        }

        public Builder searchIconColor(int color) {
            intent.putExtra(EXTRA_SEARCH_ICON_COLOR, color);
            return this;
        }

        public Builder setChoiceMode(int choiceMode) {
            intent.putExtra(EXTRA_CHOICE_MODE, choiceMode);
            return this;
        }

        public Builder bubbleColor(int color) {
            intent.putExtra(EXTRA_BUBBLE_COLOR, color);
            return this;
        }

        public Builder bubbleTextColor(int color) {
            intent.putExtra(EXTRA_BUBBLE_TEXT_COLOR, color);
            return this;
        }

        public Builder setLoadingType(int loadingType) {
            intent.putExtra(EXTRA_LOADING_TYPE, loadingType);
            return this;
        }

        public Builder limitToColumn(LimitColumn column) {
            intent.putExtra(EXTRA_LIMIT_COLUMN, column.name());
            return this;
        }

        public void showPickerForResult(int requestCode) {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
