package app.sequences;

/**
 * Root of the helper chain: SequenceUtilsBase, SequenceUtilsKt, SequenceTransformsBase,
 * SequenceTransformsKt, Sequences.
 */
abstract class SequenceUtilsBase {
}
