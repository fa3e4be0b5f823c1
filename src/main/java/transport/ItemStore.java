package transport;

import java.util.List;

import nb.b_2;

/**
 * Pairs adding single items with reading back the stored list.
 */
public interface ItemStore {
    void addItem(b_2 item);

    List<b_2> getItems();
}
