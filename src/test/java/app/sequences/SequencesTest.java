/*
 * Checks the Sequences helpers: map is lazy, an iterator-backed sequence yields its iterator once,
 * and toList, toMutableList and toCollection gather the values.
 */
package app.sequences;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import kotlin.jvm.functions.Function1;

import org.junit.Test;

/** Job 21: lazy sequences through the public facade. */
public class SequencesTest {
    @Test
    public void mapIsLazyCollectsAndIteratorSequenceRunsOnce() {
        List<String> calls = new ArrayList<>();
        Function1<Object, Object> length = w -> {
            calls.add((String) w);
            return ((String) w).length();
        };
        Sequence words = Sequences.asSequence(Arrays.asList("אור", "יום", "ערב").iterator());
        Sequence lengths = Sequences.map(words, length);
        // map must not call the function until something iterates.
        assertTrue(calls.isEmpty());
        Iterator it = lengths.iterator();
        assertEquals(3, it.next());
        // Taking one element called the function exactly once.
        assertEquals(Arrays.asList("אור"), calls);
        // The rest come from the same iterator; each remaining word has three characters, giving 3
        // and 3.
        assertEquals(Arrays.asList(3, 3), Sequences.toMutableList(Sequences.map(() -> it, w -> w)));
        // The words sequence was already consumed by the first map, so asking again must throw.
        assertThrows(IllegalStateException.class, words::iterator);

        List once = Sequences.toList(Sequences.asSequence(Arrays.asList("a", "bb").iterator()));
        assertEquals(Arrays.asList("a", "bb"), once);
        List mutable = Sequences.toMutableList(Sequences.map(() -> Arrays.asList("a").iterator(), length));
        mutable.add(9);
        // The list from toMutableList must accept add: length 1, then 9.
        assertEquals(Arrays.asList(1, 9), mutable);
        Collection into = new TreeSet<>(Arrays.asList(5));
        // toCollection returns the collection passed in. The TreeSet sorts lengths 2 and 1
        // together with 5 into [1, 2, 5].
        assertSame(into, Sequences.toCollection(Sequences.map(() -> Arrays.asList("cc", "d").iterator(), length), into));
        assertEquals("[1, 2, 5]", into.toString());
        assertTrue(Sequences.toList(Sequences.asSequence(new ArrayList<>().iterator())).isEmpty());
    }
}
