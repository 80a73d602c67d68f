package norterex;

/** Something with a path, relative to its repository's root, by which tools are chosen. */
public interface PathInfo {

    String getPath();
}
