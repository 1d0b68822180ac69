/*
 * Hands out the wrapped sequence's iterator at most once and drops the reference after the first
 * call.
 */
package app.sequences;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Lets the wrapped sequence be iterated once; a second iterator() call throws.
 */
public final class ConstrainedSequence implements Sequence {
    private final AtomicReference<Sequence> sequenceRef;

    public ConstrainedSequence(Sequence sequence) {
        this.sequenceRef = new AtomicReference<Sequence>(sequence);
    }

    @Override
    public Iterator iterator() {
        // getAndSet takes and clears the sequence in one atomic step, so of two racing calls
        // exactly one gets an iterator.
        Sequence sequence = sequenceRef.getAndSet(null);
        if (sequence == null)
            throw new IllegalStateException("This sequence can be consumed only once.");
        return sequence.iterator();
    }
}
