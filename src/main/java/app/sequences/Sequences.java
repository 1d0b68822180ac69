package app.sequences;

/**
 * Public entry to the sequence helpers: Sequences.asSequence(it), Sequences.map(seq, fn),
 * Sequences.toList(seq) and the rest.
 */
public final class Sequences extends SequenceTransformsKt {
    private Sequences() {
    }
}
