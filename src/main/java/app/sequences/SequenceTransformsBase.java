package app.sequences;

/**
 * Links the transforms to the utils, so Sequences carries both.
 */
abstract class SequenceTransformsBase extends SequenceUtilsKt {
}
