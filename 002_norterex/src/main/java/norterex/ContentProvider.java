/*
 * Looks up a path's entry at a version through JGit, taken from the index or from a commit's tree,
 * and reads a blob's content into bytes, smudged as a checkout would when asked. entry returns
 * null when the path or the commit is absent, and requireEntry turns that into a GitException for
 * the public methods. Contents are kept in an access-ordered map keyed by object id and filter
 * flag, which drops the least recently used entry once it holds more than cacheSize.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import org.eclipse.jgit.dircache.DirCacheCheckout;
import org.eclipse.jgit.dircache.DirCacheEntry;
import org.eclipse.jgit.lib.CoreConfig;
import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectReader;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.eclipse.jgit.treewalk.WorkingTreeOptions;
import org.jetbrains.annotations.Nullable;

/**
 * Reads the stored versions (index, HEAD, a commit) of one repository's files, keeping the contents last read.
 */
public final class ContentProvider {
    private final Repository repository;
    private final ObjectReader reader;
    private final Map<String, byte[]> cache;

    ContentProvider(Repository repository, ObjectReader reader, int cacheSize) {
        this.repository = repository;
        this.reader = reader;
        // With access order set to true, this is an LRU cache. For example, with cacheSize 2,
        // reading a third blob evicts the one used least recently.
        this.cache = new LinkedHashMap<>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, byte[]> eldest) {
                // With a cacheSize of 0, every put is evicted at once, so nothing is kept.
                return size() > cacheSize;
            }
        };
    }

    public RepositorySettings getSettings() {
        return new RepositorySettings(repository);
    }

    public boolean exists(FilePath file, FileVersion version) throws IOException {
        return entry(file, version) != null;
    }

    public ContentKind getContentKind(FilePath file, FileVersion version) throws IOException, GitException {
        // GITLINK is the mode of a submodule entry.
        return getFileMode(file, version) == FileMode.GITLINK ? ContentKind.GENERATED : ContentKind.FILE;
    }

    public FileMode getFileMode(FilePath file, FileVersion version) throws IOException, GitException {
        return requireEntry(file, version).mode();
    }

    /** The blob, or for a submodule the commit, the version records at the path. */
    public ObjectId getObjectId(FilePath file, FileVersion version) throws IOException, GitException {
        return requireEntry(file, version).id();
    }

    /**
     * Hands the content to the function; with {@code filter} the path's smudge filter runs as in a checkout. A
     * submodule reads as {@code Subproject commit <id>}. The function's {@link UncheckedIOException} is unwrapped.
     */
    public <T> T read(FilePath file, FileVersion version, boolean filter, Function<InputStream, T> function) throws IOException, GitException {
        Entry entry = requireEntry(file, version);
        // The key joins the object name with true or false, so the filtered and unfiltered
        // contents of one blob are cached apart.
        byte[] bytes = cache.get(entry.id().name() + filter);
        // A submodule entry has no blob to read, so its text is built on every call and never
        // cached.
        if (entry.mode() == FileMode.GITLINK) {
            bytes = ("Subproject commit " + entry.id().name() + "\n").getBytes(StandardCharsets.UTF_8);
        } else if (bytes == null) {
            RepositorySettings settings = getSettings();
            // Without filter the smudge command stays null. Otherwise it comes from
            // EolAttributes.fromIndex for the index version and from fromConfig for any other
            // version.
            String smudge = !filter ? null : (version == FileVersion.INDEX ? EolAttributes.fromIndex(file, settings)
                    : EolAttributes.fromConfig(file, settings.getConfig(), settings)).smudgeCommand();
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            // The EOL stream type is DIRECT, so no line-ending conversion is done; only the smudge
            // command can change the bytes.
            DirCacheCheckout.getContent(repository.getJGit(), file.getPath(), new DirCacheCheckout.CheckoutMetadata(
                    CoreConfig.EolStreamType.DIRECT, smudge), reader.open(entry.id()), settings.getConfig().get(WorkingTreeOptions.KEY), output);
            bytes = output.toByteArray();
            cache.put(entry.id().name() + filter, bytes);
        }
        try {
            // Each call gets a fresh stream over the cached bytes.
            return function.apply(new ByteArrayInputStream(bytes));
        } catch (UncheckedIOException e) {
            // This lets the function raise IO errors unchecked and have them reach the caller as
            // IOException.
            throw e.getCause();
        }
    }

    private Entry requireEntry(FilePath file, FileVersion version) throws IOException, GitException {
        Entry entry = entry(file, version);
        if (entry == null) {
            throw new GitException("File '" + file + "' does not exist in '" + version.getDisplayName() + "'.");
        }
        return entry;
    }

    @Nullable
    private Entry entry(FilePath file, FileVersion version) throws IOException {
        org.eclipse.jgit.lib.Repository jgit = repository.getJGit();
        if (version == FileVersion.INDEX) {
            DirCacheEntry entry = jgit.readDirCache().getEntry(file.getPath());
            return entry == null ? null : new Entry(entry.getObjectId(), entry.getFileMode());
        }
        // A version without a commit means HEAD. ^{tree} resolves to the commit's tree, and
        // resolve gives null when there is none, as in a repository without commits.
        ObjectId tree = jgit.resolve((version.getCommit() != null ? version.getCommit().getName() : "HEAD") + "^{tree}");
        // forPath gives null when the path is not in the tree, and try-with-resources accepts a
        // null resource.
        try (TreeWalk walk = tree == null ? null : TreeWalk.forPath(jgit, reader, file.getPath(), tree)) {
            return walk == null ? null : new Entry(walk.getObjectId(0), walk.getFileMode(0));
        }
    }

    private record Entry(ObjectId id, FileMode mode) {
    }
}
