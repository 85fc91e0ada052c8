// Stand-in for the MultiContactPicker library's screen (not served): lists the device's contacts, filters them by a search and returns those ticked.
package com.wafflecopter.multicontactpicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Unlike the library's screen, this is a plain list with a search field and a Done button, built
 * in code. The bubble colours tint the button and the search-icon colour tints the search hint,
 * since there is no fast-scroll bubble or search icon. Each row shows only the first phone number.
 */
public class MultiContactPickerActivity extends Activity {
    private final List<ContactResult> contacts = new ArrayList<>();
    private final List<ContactResult> shown = new ArrayList<>();
    private final Set<Long> selected = new LinkedHashSet<>();
    private ListView listView;
    private EditText search;
    private Button done;
    private boolean multiple;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        int theme = intent.getIntExtra(MultiContactPicker.EXTRA_THEME, 0);
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
        // Any choice mode other than CHOICE_MODE_MULTIPLE gives single choice.
        multiple = intent.getIntExtra(MultiContactPicker.EXTRA_CHOICE_MODE, MultiContactPicker.CHOICE_MODE_MULTIPLE) == MultiContactPicker.CHOICE_MODE_MULTIPLE;

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        search = new EditText(this);
        search.setHint("Search");
        if (intent.hasExtra(MultiContactPicker.EXTRA_SEARCH_ICON_COLOR)) {
            search.setHintTextColor(intent.getIntExtra(MultiContactPicker.EXTRA_SEARCH_ICON_COLOR, 0));
        }
        root.addView(search, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        listView = new ListView(this);
        listView.setChoiceMode(multiple ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        listView.setFastScrollEnabled(intent.getBooleanExtra(MultiContactPicker.EXTRA_SHOW_TRACK, false));
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        done = new Button(this);
        if (intent.hasExtra(MultiContactPicker.EXTRA_BUBBLE_COLOR)) {
            done.setBackgroundColor(intent.getIntExtra(MultiContactPicker.EXTRA_BUBBLE_COLOR, 0));
        }
        if (intent.hasExtra(MultiContactPicker.EXTRA_BUBBLE_TEXT_COLOR)) {
            done.setTextColor(intent.getIntExtra(MultiContactPicker.EXTRA_BUBBLE_TEXT_COLOR, 0));
        }
        root.addView(done, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        updateDone();

        listView.setOnItemClickListener((parent, view, position, id) -> {
            long contactId = shown.get(position).getContactId();
            if (!multiple) {
                selected.clear();
                selected.add(contactId);
            } else if (!selected.remove(contactId)) {
                selected.add(contactId);
            }
            updateDone();
        });
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showContacts();
            }
        });
        done.setOnClickListener(v -> {
            ArrayList<ContactResult> result = new ArrayList<>();
            for (ContactResult contact : contacts) {
                if (selected.contains(contact.getContactId())) {
                    result.add(contact);
                }
            }
            Intent data = new Intent();
            data.putParcelableArrayListExtra(MultiContactPicker.EXTRA_RESULT_SELECTION, result);
            setResult(RESULT_OK, data);
            finish();
        });

        boolean phoneOnly = LimitColumn.PHONE.name().equals(intent.getStringExtra(MultiContactPicker.EXTRA_LIMIT_COLUMN));
        if (intent.getIntExtra(MultiContactPicker.EXTRA_LOADING_TYPE, MultiContactPicker.LOAD_ASYNC) == MultiContactPicker.LOAD_ASYNC) {
            new Thread(() -> {
                List<ContactResult> loaded = RxContacts.load(getContentResolver(), phoneOnly);
                runOnUiThread(() -> onLoaded(loaded));
            }).start();
        } else {
            onLoaded(RxContacts.load(getContentResolver(), phoneOnly));
        }
    }

    private void onLoaded(List<ContactResult> loaded) {
        contacts.clear();
        contacts.addAll(loaded);
        showContacts();
    }

    private void showContacts() {
        String query = search.getText().toString().trim().toLowerCase(Locale.getDefault());
        shown.clear();
        List<String> rows = new ArrayList<>();
        for (ContactResult contact : contacts) {
            String name = contact.getDisplayName() == null ? "" : contact.getDisplayName();
            if (query.isEmpty() || name.toLowerCase(Locale.getDefault()).contains(query)) {
                shown.add(contact);
                String number = contact.getPhoneNumbers().isEmpty() ? "" : "\n" + contact.getPhoneNumbers().get(0).getNumber();
                rows.add(name + number);
            }
        }
        int layout = multiple ? android.R.layout.simple_list_item_multiple_choice : android.R.layout.simple_list_item_single_choice;
        listView.setAdapter(new ArrayAdapter<>(this, layout, rows));
        listView.clearChoices();
        for (int i = 0; i < shown.size(); i++) {
            listView.setItemChecked(i, selected.contains(shown.get(i).getContactId()));
        }
    }

    private void updateDone() {
        done.setText(selected.isEmpty() ? "Done" : "Done (" + selected.size() + ")");
    }
}
