/*
 * Callback that takes items one at a time; ItemCollector implements it.
 */
package collect;

import item.Item;

public interface ItemSink {

    void accept(Item item);

}
