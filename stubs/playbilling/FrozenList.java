// Stand-in for the Play Billing library (not served): its immutable list.
package playbilling;

import java.util.AbstractList;
import java.util.Collection;

public final class FrozenList<E> extends AbstractList<E> {
    private final Object[] items;

    private FrozenList(Object[] items) {
        this.items = items;
    }

    public static <E> FrozenList<E> copyOf(Collection<? extends E> items) {
        return new FrozenList<>(items.toArray());
    }

    @SuppressWarnings("unchecked")
    @Override
    public E get(int index) {
        return (E) items[index];
    }

    @Override
    public int size() {
        return items.length;
    }
}
