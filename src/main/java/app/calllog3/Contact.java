/*
 * Immutable value for one contact: id, name, phone and avatar string, all set once in the
 * constructor. equals compares all four strings and hashCode folds the same four with multiplier
 * 31, so the two stay consistent for use in sets and as map keys.
 */
package app.calllog3;

import androidx.annotation.NonNull;

import java.util.Objects;

public final class Contact {
    private final String id;

    private final String name;
    private final String phone;
    private final String avatarString;
    
    public Contact(@NonNull String id, @NonNull String name, @NonNull String phone, @NonNull String avatarString) {
        this.id = id;
        this.name = name;
        this.phone = phone;
        this.avatarString = avatarString;
    }
    
    public Contact() {
        // Every field becomes an empty string, so any two default contacts are equal to each
        // other.
        this("", "", "", "");   
    }
    
    @NonNull
    public final String getAvatarString() {
        return avatarString;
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
    public final String getPhone() {
        return phone;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Contact)) {
            return false;
        }
        Contact other = (Contact) o;
        return Objects.equals(id, other.id)
                && Objects.equals(name, other.name)
                && Objects.equals(phone, other.phone)
                && Objects.equals(avatarString, other.avatarString);
    }

    @Override
    public int hashCode() {
        // Starts from the id hash and for each further field multiplies by 31 and adds that
        // field's hash, giving ((id*31+name)*31+phone)*31+avatar.
        int result = id.hashCode();
        result = result * 31 + name.hashCode();
        result = result * 31 + phone.hashCode();
        return result * 31 + avatarString.hashCode();
    }

    @NonNull
    @Override
    public String toString() {
        return "Contact(id=" + id + ", name=" + name + ", phone=" + phone + ", avatarString=" + avatarString + ")";
    }
}
