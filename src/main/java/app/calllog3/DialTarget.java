/*
 * Carries a phone number, name and id for a dial target, with buildUri handing the number to
 * ContactQuery. The constructor is the sole writer of the fields and expects phone number, name,
 * id in that order; without an equals override, comparison is by identity.
 */
package app.calllog3;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import app.contacts.ContactQuery;

public final class DialTarget {
    @NonNull
    private String name;
    @NonNull
    private String id;
    @NonNull
    private String phoneNumber;

    public DialTarget(@NonNull String phoneNumber, @NonNull String name, @NonNull String id) {
        this.phoneNumber = phoneNumber;
        this.name = name;
        this.id = id;
    }

    public DialTarget() {
        this("", "", "");
    }

    public final Uri buildUri(@NonNull Context context) {
       return ContactQuery.Companion.buildUri(context, phoneNumber); 
    }

    @NonNull
    public final String getId() {
        return id;
    }
    
    @NonNull
    public final String getName() {
        return name;
    }
    
    @NonNull
    public final String getPhoneNumber() {
        return phoneNumber;
    }
}
