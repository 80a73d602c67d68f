package norterex;

/**
 * Two revisions, for example a merge and one of its parents.
 */
public record RevisionPair(Revision first, Revision second) {
}
