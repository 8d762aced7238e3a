/*
 * Keeps key/value entries in a doubly linked list in insertion order, with a linear scan for
 * lookups and a count kept alongside. Every iterator handed out is registered as a weak key in a
 * listener map. remove() calls each live iterator with the node being removed while its links are
 * still intact, so the iterator can move off that node before it is unlinked. Forward and reverse
 * iterators stop at the end node captured when they were created, while SafeIterator reads head
 * live and remembers only the last node it returned. Entries are immutable and compared by key and
 * value.
 */
package collections;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class OrderedMap implements Iterable {
    Node head;
    private Node tail;

    /**
     * Iterators are held as weak keys, so iterators no longer referenced drop out without being
     * deregistered; the Boolean values are never read.
     */
    private final WeakHashMap listeners = new WeakHashMap();

    /**
     * Number of linked nodes; raised only by append and lowered only by remove.
     */
    private int count = 0;

     /**
      * Callback that remove() invokes on each registered iterator before it unlinks the node.
      */
     public static abstract class RemovalListener {
        abstract void onRemove(Node n);
    }
    public Iterator reverseIterator() {
        // Walks from tail back toward head, with the captured head being the last node returned.
        ReverseIterator iterator = new ReverseIterator(tail, head);
        listeners.put(iterator, Boolean.FALSE);
        return iterator;
    }



    /**
     * Returns the head node itself, or null when the map is empty.
     */
    public Map.Entry getFirst() {
        return head;
    }

    protected Node findNode(Object key) {
        Node current;
        // An absent key ends the scan at null. A null argument matches only a stored null key.
        for(current = head; current != null && !(current.key == null ? key == null : current.key.equals(key)); current = current.next);
        return current;
    }

    public SafeIterator safeIterator() {
        SafeIterator iterator = new SafeIterator();
        listeners.put(iterator, Boolean.FALSE);
        return iterator;
    }
    public Map.Entry getLast() {
        return tail;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ( !(other instanceof OrderedMap)) {
            return false;
        }
        OrderedMap map = (OrderedMap)other;
        // Sizes are compared first, so the walk below runs only for maps of equal length; entries
        // must match pairwise in insertion order, so the same pairs in a different order are
        // unequal.
        if (this.size() != map.size()) {
            return false;
        }
        Iterator firstIter = this.iterator();
        Iterator secondIter = map.iterator();
        while (firstIter.hasNext() && secondIter.hasNext()) {
            Map.Entry firstEntry = (Map.Entry)firstIter.next();
            Object secondEntry = secondIter.next();
            if (firstEntry == null && secondEntry != null || (firstEntry != null && !firstEntry.equals(secondEntry))) {
                return false;
            }
        }
        if (firstIter.hasNext() || secondIter.hasNext()) {
            return false;
        }
        return true;
    }

    /**
     * Links a new node after tail without checking for the key, since put() does that check; on an
     * empty list the node becomes both head and tail.
     */
    Node append(Object key, Object value) {
        Node node = new Node(key, value);
        count++;
        Node current = tail;
        if(current == null) {
            head = node;
            tail = node;
            return node;
        }
        current.next = node;
        node.prev = current;
        tail = node;
        return node;
    }

    public Object put(Object key, Object value) {
        Node current = findNode(key);
        Object oldValue = null;
        // An existing key keeps its stored value and the map is left unchanged, with that value
        // returned; only a new key is appended, with null returned.
        if(current != null) {
            oldValue = current.value;
            return oldValue;
        }
        else {
            append(key, value);
            return null;
        }
    }

    public Object remove(Object key) {
        Node current = findNode(key);
        if(current == null) {
            return null;
        }
        //Here current is a Node!!
        count--;

        //Test if we have listeners
        if (!listeners.isEmpty()) {
            // Listeners are notified before any link changes, because their onRemove handlers step
            // along current.prev and current.next, which are cleared below.
            Set listen = listeners.keySet();
            Iterator iter = listen.iterator();
            while (iter.hasNext()) {
                ((RemovalListener)iter.next()).onRemove(current);
            }
        }

        // Unlinks by joining the neighbours: a missing prev means current was head, and a missing
        // next means it was tail; removing the only node leaves both null.
        Node previous = current.prev;
        if(previous != null) {
            previous.next = current.next;
        } else {
            head = current.next;
        }
        Node next = current.next;
        if(next != null) {
            next.prev = previous;
        } else {
            tail = previous;
        }
        // After this the removed entry no longer references its former neighbours.
        current.next = null;
        current.prev = null;
        return current.value;
    }

    @Override
    public int hashCode() {
        // Sums the entry hashes, so the result does not depend on order while equals does; maps
        // that are equal still get equal hashes.
        int hash = 0;
        Iterator iter = this.iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry)iter.next();
            hash += entry.hashCode();
        }
        return hash;
    }

    @Override
    public Iterator iterator() {
        // Captures the current tail as the stop node, so nodes appended after creation are not
        // visited.
        ForwardIterator iterator = new ForwardIterator(head, tail);
        //Add to listener list
        listeners.put(iterator, Boolean.FALSE);
        return iterator;
    }

    public int size() {
        return count;
    }

    @Override
    public String toString() {
        // Produces, e.g., [a=1, b=2], with a separator only between entries.
        StringBuilder buff = new StringBuilder();
        buff.append("[");
        Iterator iter = iterator();
        while (iter.hasNext()) {
            buff.append ( ( (Map.Entry)iter.next()).toString());
            if (iter.hasNext()) {
                buff.append(", ");
            }
        }
        buff.append("]");
        return buff.toString();
    }

     /**
      * List node that doubles as the public entry; key and value are final, so an entry cannot
      * change after insertion.
      */
     static class Node implements Map.Entry{

        Node next;
        Node prev;

        final Object key;
        final Object value;

        Node(Object key, Object value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public boolean equals(Object other) {
            if (other == this) {
                return true;
            }
            if (!(other instanceof Node)) {
                return false;
            }
            Node nd = (Node)other;
            if (key.equals(nd.key)) {
                if (value.equals(nd.value)) {
                    return true;
                }
                else {
                    return false;
                }
            }
            else {
                return false;
            }
        }

        @Override
        public Object getKey() {
            return key;
        }

        @Override
        public Object getValue() {
            return value;
        }

        @Override
        public int hashCode() {
            // Combines the key and value hashes with XOR, the same formula Map.Entry uses.
            return key.hashCode() ^ value.hashCode();
        }

        @Override
        public Object setValue(Object value) {
            throw new UnsupportedOperationException("An entry modification is not supported");
        }

        @Override
        public String toString() {
            return key + "=" + value;
        }
    }

    /**
     * Shared iteration logic: next holds the node to return and end holds the last node to visit;
     * subclasses set the direction through advance and retreat.
     */
    private static abstract class BaseIterator extends RemovalListener implements Iterator {
        Node next, end;

        BaseIterator(Node next, Node end) {
            this.end = end;
            this.next = next;
        }

        private Node advance() {
            Node ret = next;
            // Returns null once the end node has been handed out, which stops iteration; a null
            // end, set when the last remaining target was removed, also yields nothing further.
            if (ret == end || end == null) {
                return null;
            }
            else {
                return advance(ret);
            }
        }

        /** Defines the behavior on removal of items.
         *
         * This may be overriden by an Iterator implementation for whatever special behavior
         * is required.
         */
        @Override
        public void onRemove(Node node) {
            //Set end to null or to previous if the node to remove is the end
            if (end == node) {
                // Removing the node that is both next and end leaves nothing to visit, so both are
                // cleared.
                if (node == next) {
                    next = null;
                    end = null;
                }
            }
            if (end == node) {
                // Otherwise end moves one step back; e.g. forward over A,B,C with next at B,
                // removing C makes B the end.
                end = retreat(end);
            }
            //If the next to return is to be removed.
            if (next == node) {
                // The removed node still has its links at this point, so advancing from it reaches
                // its successor; e.g. removing B with next at B and end at C gives next C.
                next = advance();
            }
        }

        //Advances one node in the iteration direction
        abstract Node advance(Node current);
        //Retreats one node in the iteration direction
        abstract Node retreat(Node current);

        @Override
        public Map.Entry next() {
            Node ret = next;
            // next is computed before returning, so hasNext reflects the following node; past the
            // end this returns null instead of throwing.
            next = advance();
            return ret;
        }
        @Override
        public boolean hasNext() {
            return next != null;
        }
    }

    static class ForwardIterator extends BaseIterator {
        ForwardIterator(Node next, Node end) {
            super(next, end);
        }

        @Override
        Node retreat(Node current) {
            return current.prev;
        }

        @Override
        Node advance(Node current) {
            return current.next;
        }
    }
    /**
     * Swaps the directions: advancing follows prev and retreating follows next.
     */
    private static class ReverseIterator extends BaseIterator {

        ReverseIterator(Node next, Node end) {
            super(next, end);
        }

        @Override
        Node retreat(Node current) {
            return current.next;
        }

        @Override
        Node advance(Node current) {
            return current.prev;
        }
    }


    //This iterator traverses the list in insertion order.
    //It also takes into account on removal of certain elements.
    public class SafeIterator extends RemovalListener implements Iterator{
        /**
         * Last node returned, or null before the first call and after running past the end.
         */
        private Node current;

        /**
         * True when the next call must start from head, which is read live at that moment.
         */
        private boolean atHead = true;

        SafeIterator() {}

        @Override
        void onRemove(Node n) {
            if (n == current) {
                //Step back to the previous node
                current = current.prev;
                // With no predecessor the iterator goes back to the head state, so the next call
                // yields the new head.
                atHead = current == null;
            }
        }

        @Override
        public Map.Entry next() {
            if(atHead) {
                atHead = false;
                current = head;
            }
            else {
                // Past the end, current stays null and each further call returns null.
                current = current != null ? current.next : null;
            }
            return current;
        }

        @Override
        public boolean hasNext() {
            if (atHead) {
                return head != null;
            }
            else {
                return current!= null ? current.next != null : false;
            }
        }
    }
}
