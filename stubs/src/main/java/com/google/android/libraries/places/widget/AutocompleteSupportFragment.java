// Stand-in for the Places SDK's autocomplete fragment (a service not rebuilt): a real Fragment that shows its hint; with no place search behind it, no place is ever selected.
package com.google.android.libraries.places.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;

import java.util.List;

public class AutocompleteSupportFragment extends Fragment {
    private CharSequence hint;
    private TextView hintView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        hintView = new TextView(requireContext());
        hintView.setHint(hint);
        return hintView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        hintView = null;
    }

    public void setHint(CharSequence hint) {
        this.hint = hint;
        if (hintView != null) {
            hintView.setHint(hint);
        }
    }

    public void setPlaceFields(List<Place.Field> placeFields) {
    }

    public void setOnPlaceSelectedListener(PlaceSelectionListener listener) {
    }
}
