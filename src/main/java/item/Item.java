package item;

/**
 * An item that an {@link collect.ItemSink} takes in.
 */
public interface Item {
}
