// Stand-in for the Android Image Cropper library's view (not served): an ImageView, and the guideline modes a crop can be asked for.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class CropImageView extends AppCompatImageView {

    public enum Guidelines {
        ON
    }

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
