/*
 * Adds no members to z0; SequencesKt extends it.
 */
package sequence;

import ag.z0;

public class SequenceBase extends z0 {
}
