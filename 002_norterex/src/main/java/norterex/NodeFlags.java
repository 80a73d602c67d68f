package norterex;

/**
 * Reachability flags of a single revision.
 */
class NodeFlags {

    @Override
    public String toString() {
        // Example: inFirst and inCommon set, inSecond clear, gives "g-o".
        return ((inFirst ? "g" : "-") + (inSecond ? "r" : "-") + (inCommon ? "o" : "-"));
    }

    boolean inFirst;

    boolean inSecond;

    boolean inCommon;
}
