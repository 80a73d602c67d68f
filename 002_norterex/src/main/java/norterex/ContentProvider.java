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
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads the stored versions of files (index, HEAD, a commit) of one repository. The contents last
 * read are kept, so reading a version twice loads it once.
 */
public final class ContentProvider {

    ContentProvider(@NotNull Repository repository, @NotNull ObjectReader reader, int cacheSize) {
        this.repository = repository;
        this.reader = reader;
        this.cache = new LinkedHashMap<>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, byte[]> eldest) {
                return size() > cacheSize;
            }
        };
    }

    @NotNull
    public RepositorySettings getSettings() {
        return new RepositorySettings(repository);
    }

    public boolean exists(@NotNull FilePath file, @NotNull FileVersion version) throws IOException {
        return entry(file, version) != null;
    }

    @NotNull
    public ContentKind getContentKind(@NotNull FilePath file, @NotNull FileVersion version) throws IOException, GitException {
        return requireEntry(file, version).mode() == FileMode.GITLINK ? ContentKind.GENERATED : ContentKind.FILE;
    }

    @NotNull
    public FileMode getFileMode(@NotNull FilePath file, @NotNull FileVersion version) throws IOException, GitException {
        return requireEntry(file, version).mode();
    }

    /**
     * @return the blob, or for a submodule the commit, the version records at the path
     */
    @NotNull
    public ObjectId getObjectId(@NotNull FilePath file, @NotNull FileVersion version) throws IOException, GitException {
        return requireEntry(file, version).id();
    }

    /**
     * Hands the version's content to the function; with {@code filter} the path's smudge filter
     * (attribute {@code filter}) is applied as a checkout would. A submodule reads as
     * {@code Subproject commit <id>}. An {@link UncheckedIOException} of the function is thrown as its cause.
     */
    public <T> T read(@NotNull FilePath file, @NotNull FileVersion version, boolean filter, @NotNull Function<InputStream, T> function)
            throws IOException, GitException {
        final Entry entry = requireEntry(file, version);
        final byte[] bytes;
        if (entry.mode() == FileMode.GITLINK) {
            bytes = ("Subproject commit " + entry.id().name() + "\n").getBytes(StandardCharsets.UTF_8);
        } else {
            bytes = load(file, version, entry.id(), filter);
        }
        try {
            return function.apply(new ByteArrayInputStream(bytes));
        } catch (UncheckedIOException e) {
            throw e.getCause();
        }
    }

    private byte[] load(FilePath file, FileVersion version, ObjectId id, boolean filter) throws IOException {
        final String key = id.name() + filter;
        byte[] bytes = cache.get(key);
        if (bytes == null) {
            final RepositorySettings settings = getSettings();
            final String smudge = !filter ? null : (version == FileVersion.INDEX ? EolAttributes.fromIndex(file, settings)
                    : EolAttributes.fromConfig(file, settings.getConfig(), settings)).smudgeCommand();
            if (smudge == null) {
                bytes = reader.open(id).getBytes();
            } else {
                final ByteArrayOutputStream output = new ByteArrayOutputStream();
                DirCacheCheckout.getContent(repository.getJGit(), file.getPath(),
                        new DirCacheCheckout.CheckoutMetadata(CoreConfig.EolStreamType.DIRECT, smudge), reader.open(id),
                        settings.getConfig().get(WorkingTreeOptions.KEY), output);
                bytes = output.toByteArray();
            }
            cache.put(key, bytes);
        }
        return bytes;
    }

    @NotNull
    private Entry requireEntry(FilePath file, FileVersion version) throws IOException, GitException {
        final Entry entry = entry(file, version);
        if (entry == null) {
            throw new GitException("File '" + file + "' does not exist in '" + version.getDisplayName() + "'.");
        }
        return entry;
    }

    @Nullable
    private Entry entry(FilePath file, FileVersion version) throws IOException {
        final org.eclipse.jgit.lib.Repository jgit = repository.getJGit();
        if (version == FileVersion.INDEX) {
            final DirCacheEntry entry = jgit.readDirCache().getEntry(file.getPath());
            return entry == null ? null : new Entry(entry.getObjectId(), entry.getFileMode());
        }
        final Revision commit = version.getCommit();
        final ObjectId tree = jgit.resolve((commit != null ? commit.getName() : "HEAD") + "^{tree}");
        if (tree == null) {
            return null;
        }
        try (TreeWalk walk = TreeWalk.forPath(jgit, reader, file.getPath(), tree)) {
            return walk == null ? null : new Entry(walk.getObjectId(0), walk.getFileMode(0));
        }
    }

    private record Entry(ObjectId id, FileMode mode) {
    }

    private final Repository repository;
    private final ObjectReader reader;
    private final Map<String, byte[]> cache;
}
