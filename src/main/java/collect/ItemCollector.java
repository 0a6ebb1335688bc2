/*
 * Gathers each Item passed to accept into a list; getItems returns that same list, not a copy.
 */
package collect;

import java.util.ArrayList;
import java.util.List;

import item.Item;

public class ItemCollector implements ItemSink {
    private List<Item> items = new ArrayList<>();

    @Override
    public void accept(Item item) {
        items.add(item);
    }

    public List<Item> getItems() {
        return items;
    }
}
