package norterex;

import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Set and sorted-list helpers.
 */
public final class SetUnions {

    private SetUnions() {
    }

    /**
     * Returns a new, modifiable set holding the elements of all given collections.
     */
    @SafeVarargs
    @NotNull
    public static <T> Set<T> union(@NotNull Collection<? extends T>... collections) {
        final Set<T> union = new HashSet<>();
        for (Collection<? extends T> collection : collections) {
            union.addAll(collection);
        }
        return union;
    }

    /**
     * Inserts the item into the list sorted by the order, after the elements equal to it. With unique set, an item
     * whose equal (by the order) is already present is not inserted. Returns whether it was inserted.
     */
    public static <T> boolean insertSorted(@NotNull List<T> list, T item, @NotNull Comparator<? super T> order, boolean unique) {
        int low = 0;
        int high = list.size();
        while (low < high) {
            final int middle = (low + high) >>> 1;
            if (order.compare(list.get(middle), item) <= 0) {
                low = middle + 1;
            } else {
                high = middle;
            }
        }
        if (unique && low > 0 && order.compare(list.get(low - 1), item) == 0) {
            return false;
        }
        list.add(low, item);
        return true;
    }
}
