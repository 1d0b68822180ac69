/*
 * Lazy mapping and eager collection helpers for Sequence. map wraps a sequence without touching
 * its elements. toList and toMutableList drain one pass of the iterator into a new ArrayList
 * through toCollection.
 */
package app.sequences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

abstract class SequenceTransformsKt extends SequenceTransformsBase {
    public static Sequence map(Sequence sequence, Function1 transform) {
        Intrinsics.checkNotNullParameter(sequence, "<this>");
        Intrinsics.checkNotNullParameter(transform, "transform");
        // Nothing is iterated here; the transform runs only when the returned sequence is walked.
        return new TransformingSequence(sequence, transform);
    }

    public static final Collection toCollection(Sequence sequence, Collection destination) {
        Intrinsics.checkNotNullParameter(sequence, "<this>");
        Intrinsics.checkNotNullParameter(destination, "destination");
        // Adds elements in iteration order and returns the same destination it was given, so
        // duplicates are kept unless the collection itself rejects them.
        for (Iterator iterator = sequence.iterator(); iterator.hasNext();) {
            Object o = iterator.next();
            destination.add(o);
        }
        return destination;
    }

    public static List toList(Sequence sequence) {
        Intrinsics.checkNotNullParameter(sequence, "<this>");
        return CollectionsKt.optimizeReadOnlyList(toMutableList(sequence));
    }

    public static final List toMutableList(Sequence sequence) {
        Intrinsics.checkNotNullParameter(sequence, "<this>");
        return (List) toCollection(sequence, new ArrayList());
    }
}
