package app.sequences;

import java.util.Iterator;

/**
 * Values given one at a time by iterator().
 */
public interface Sequence {
    Iterator iterator();
}
