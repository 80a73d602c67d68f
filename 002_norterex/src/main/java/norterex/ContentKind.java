package norterex;

/**
 * What a stored entry holds: a file's bytes, or a submodule commit whose text is generated.
 */
public enum ContentKind {
    FILE,
    GENERATED
}
