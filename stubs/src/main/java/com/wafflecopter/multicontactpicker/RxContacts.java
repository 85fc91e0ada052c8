// Stand-in for the MultiContactPicker library's contact loader (not served): reads the device's contacts and their phone numbers.
package com.wafflecopter.multicontactpicker;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class RxContacts {

    public static class PhoneNumber implements Parcelable {
        private final String number;

        PhoneNumber(String number) {
            this.number = number;
        }

        public String getNumber() {
            return number;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(number);
        }

        public static final Creator<PhoneNumber> CREATOR = new Creator<PhoneNumber>() {
            @Override
            public PhoneNumber createFromParcel(Parcel in) {
                return new PhoneNumber(in.readString());
            }

            @Override
            public PhoneNumber[] newArray(int size) {
                return new PhoneNumber[size];
            }
        };
    }

    private RxContacts() {
    }

    /** Contacts by display name; with phoneOnly, only those that have a phone number. */
    static List<ContactResult> load(ContentResolver resolver, boolean phoneOnly) {
        Map<Long, ContactResult> contacts = new LinkedHashMap<>();
        if (!phoneOnly) {
            try (Cursor c = resolver.query(ContactsContract.Contacts.CONTENT_URI,
                    new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME},
                    null, null, ContactsContract.Contacts.DISPLAY_NAME + " ASC")) {
                while (c != null && c.moveToNext()) {
                    contacts.put(c.getLong(0), new ContactResult(c.getLong(0), c.getString(1), new ArrayList<>()));
                }
            }
        }
        try (Cursor c = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC")) {
            while (c != null && c.moveToNext()) {
                long id = c.getLong(0);
                ContactResult contact = contacts.get(id);
                if (contact == null) {
                    contact = new ContactResult(id, c.getString(1), new ArrayList<>());
                    contacts.put(id, contact);
                }
                contact.getPhoneNumbers().add(new PhoneNumber(c.getString(2)));
            }
        }
        return new ArrayList<>(contacts.values());
    }
}
