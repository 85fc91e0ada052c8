// Stand-in for the MultiSelectDialog library (not served): a dialog fragment listing items with check boxes that calls back with the ids and names checked.
package com.abdeveloper.library;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;

/**
 * The dialog is a plain AlertDialog multi-choice list built from the items and the pre-selected
 * ids. Taps update the checked array, and Done runs submit in place of the builder's own closing.
 */
public class MultiSelectDialog extends DialogFragment {

    public interface SubmitCallbackListener {
        void onSelected(ArrayList<Integer> selectedIds, ArrayList<String> selectedNames, String dataString);

        void onCancel();
    }

    private String title = "";
    private float titleSize = 0;
    private String positiveText = "Done";
    private String negativeText = "Cancel";
    private int minSelectionLimit = 0;
    private final ArrayList<Integer> preSelectedIds = new ArrayList<>();
    private final ArrayList<MultiSelectModel> items = new ArrayList<>();
    private SubmitCallbackListener submitCallbackListener;
    private boolean[] checked = new boolean[0];

    public MultiSelectDialog title(String title) {
        this.title = title;
        return this;
    }

    public MultiSelectDialog titleSize(float titleSize) {
        this.titleSize = titleSize;
        return this;
    }

    public MultiSelectDialog positiveText(String positiveText) {
        this.positiveText = positiveText;
        return this;
    }

    public MultiSelectDialog negativeText(String negativeText) {
        this.negativeText = negativeText;
        return this;
    }

    public MultiSelectDialog setMinSelectionLimit(int minSelectionLimit) {
        this.minSelectionLimit = minSelectionLimit;
        return this;
    }

    public MultiSelectDialog preSelectIDsList(ArrayList<Integer> ids) {
        preSelectedIds.clear();
        preSelectedIds.addAll(ids);
        return this;
    }

    public MultiSelectDialog multiSelectList(ArrayList<MultiSelectModel> list) {
        items.clear();
        for (MultiSelectModel model : list) {
            if (model != null) {
                items.add(model);
            }
        }
        return this;
    }

    public MultiSelectDialog onSubmit(SubmitCallbackListener listener) {
        this.submitCallbackListener = listener;
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] names = new String[items.size()];
        checked = new boolean[items.size()];
        for (int i = 0; i < items.size(); i++) {
            names[i] = items.get(i).getName();
            // An item starts checked when its id is in the pre-selected list; pre-selected ids
            // that match no item are ignored.
            checked[i] = preSelectedIds.contains(items.get(i).getId());
        }
        TextView titleView = new TextView(requireContext());
        titleView.setText(title);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        titleView.setPadding(padding, padding, padding, 0);
        if (titleSize > 0) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
        }
        final AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setCustomTitle(titleView)
                .setMultiChoiceItems(names, checked, (d, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton(positiveText, null)
                .setNegativeButton(negativeText, (d, which) -> {
                    if (submitCallbackListener != null) {
                        submitCallbackListener.onCancel();
                    }
                })
                .create();
        // The positive button checks the minimum before it closes the dialog.
        dialog.setOnShowListener(d -> {
            Button done = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            done.setOnClickListener(v -> submit());
        });
        return dialog;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (submitCallbackListener != null) {
            submitCallbackListener.onCancel();
        }
    }

    private void submit() {
        ArrayList<Integer> ids = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (checked[i]) {
                ids.add(items.get(i).getId());
                names.add(items.get(i).getName());
            }
        }
        // With a minimum of 2 and one box checked, a toast shows, the listener is not called and
        // the dialog stays open.
        if (ids.size() < minSelectionLimit) {
            Toast.makeText(requireContext(), "Select at least " + minSelectionLimit, Toast.LENGTH_SHORT).show();
            return;
        }
        if (submitCallbackListener != null) {
            submitCallbackListener.onSelected(ids, names, TextUtils.join(", ", names));
        }
        dismiss();
    }
}
