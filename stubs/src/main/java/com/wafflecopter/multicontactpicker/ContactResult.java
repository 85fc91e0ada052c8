// Stand-in for the MultiContactPicker library's picked contact (not served): its name and phone numbers.
package com.wafflecopter.multicontactpicker;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only the id, name and phone numbers. Unlike the library's result, it has no e-mails or
 * photo, and its id getter is not public.
 */
public class ContactResult implements Parcelable {
    private final long contactId;
    private final String displayName;
    private final List<RxContacts.PhoneNumber> phoneNumbers;

    ContactResult(long contactId, String displayName, List<RxContacts.PhoneNumber> phoneNumbers) {
        this.contactId = contactId;
        this.displayName = displayName;
        this.phoneNumbers = phoneNumbers;
    }

    long getContactId() {
        return contactId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public List<RxContacts.PhoneNumber> getPhoneNumbers() {
        return phoneNumbers;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(contactId);
        dest.writeString(displayName);
        dest.writeTypedList(phoneNumbers);
    }

    public static final Creator<ContactResult> CREATOR = new Creator<ContactResult>() {
        @Override
        public ContactResult createFromParcel(Parcel in) {
            long id = in.readLong();
            String name = in.readString();
            List<RxContacts.PhoneNumber> numbers = new ArrayList<>();
            in.readTypedList(numbers, RxContacts.PhoneNumber.CREATOR);
            return new ContactResult(id, name, numbers);
        }

        @Override
        public ContactResult[] newArray(int size) {
            return new ContactResult[size];
        }
    };
}
