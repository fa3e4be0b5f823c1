/*
 * Immutable per-contact summary: a name and phone plus a total duration, a call count and a float
 * named dataCall, all fixed by the constructor. buildUri passes the phone to ContactQuery, and
 * equals, hashCode and toString cover all five fields.
 */
package app.calllog3;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import java.util.Objects;

import app.contacts.ContactQuery;

public final class ContactAnalytic {
    @NonNull
    private final String name;
    @NonNull
    private final String phone;
    private final long totalDuration;
    private final int totalCall;
    private final float dataCall;

    public ContactAnalytic(@NonNull String name, @NonNull String phone, long totalDuration, int totalCall, float dataCall) {
        this.name = name;
        this.phone = phone;
        this.totalDuration = totalDuration;
        this.totalCall = totalCall;
        this.dataCall = dataCall;
    }

    public ContactAnalytic() {
        this("", "", 0, 0, 0f);
    }

    @NonNull
    public final Uri buildUri(@NonNull Context context) {
        return ContactQuery.Companion.buildUri(context, phone);
    }

    public final float getDataCall() {
        return dataCall;
    }

    @NonNull
    public final String getName() {
        return name;
    }

    @NonNull
    public final String getPhone() {
        return phone;
    }

    public final int getTotalCall() {
        return totalCall;
    }

    public final long getTotalDuration() {
        return totalDuration;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ContactAnalytic)) {
            return false;
        }
        ContactAnalytic other = (ContactAnalytic) o;
        // The float is compared with Float.compare rather than ==, so two NaN values count as
        // equal while 0.0f and -0.0f do not.
        return Objects.equals(name, other.name)
                && Objects.equals(phone, other.phone)
                && totalDuration == other.totalDuration
                && totalCall == other.totalCall
                && Float.compare(dataCall, other.dataCall) == 0;
    }

    @Override
    public int hashCode() {
        int result = name.hashCode();
        result = result * 31 + phone.hashCode();
        result = result * 31 + Long.hashCode(totalDuration);
        result = result * 31 + totalCall;
        // floatToIntBits agrees with Float.compare: every NaN maps to one bit pattern and 0.0f and
        // -0.0f hash differently, which keeps hashCode consistent with equals.
        return result * 31 + Float.floatToIntBits(dataCall);
    }

    @NonNull
    @Override
    public String toString() {
        return "ContactAnalytic(name=" + name + ", phone=" + phone + ", totalDuration=" + totalDuration
                + ", totalCall=" + totalCall + ", dataCall=" + dataCall + ")";
    }
}
