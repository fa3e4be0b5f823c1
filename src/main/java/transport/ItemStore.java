/*
 * Cookie holder: addItem stores one cookie, and getItems returns them as a List.
 */
package transport;

import java.util.List;

import org.apache.http.cookie.Cookie;

public interface ItemStore {
    void addItem(Cookie item);

    List<Cookie> getItems();
}
