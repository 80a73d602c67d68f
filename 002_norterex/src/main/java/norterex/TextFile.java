package norterex;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.DateFormat;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One side of a compare: a version of a file, the file its content is read from, its title, and,
 * for the working tree, the editable text.
 */
public final class TextFile {

    /**
     * A stored version (HEAD, index, a commit) exported to {@code path}; it is not editable.
     *
     * @param workingPath the file's place in the working tree
     */
    @NotNull
    public static TextFile forSnapshot(@NotNull FilePath file, @NotNull String displayName, @NotNull Path path,
                                       @NotNull Path workingPath, @NotNull String title, @NotNull TextFileSupport support) {
        return new TextFile(file, displayName, path, workingPath, title, ContentSources.fromFile(path), null, support, null);
    }

    /**
     * The working-tree file itself, edited through {@code source}. A submodule's directory is not
     * editable: its content is the generated text of the commit it has checked out.
     */
    @NotNull
    public static TextFile forWorkingTree(@NotNull FilePath file, @NotNull String displayName, @NotNull Path workingPath,
                                          @NotNull String title, @NotNull WorkingFileSource source, @NotNull TextFileSupport support,
                                          @NotNull ClientEnvironment clientEnvironment, @NotNull WorkingFileLocation location,
                                          @Nullable DateFormat dateFormat) {
        if (!Files.isDirectory(workingPath)) {
            return new TextFile(file, displayName, workingPath, workingPath, title, ContentSources.fromFile(workingPath), source, support, location);
        }
        final Repository repository = clientEnvironment.getRepository();
        final ContentSource generated = () -> {
            final Revision commit = new RevisionProvider().getRevision(repository, file);
            final String text = commit != null ? GeneratedContent.describe(repository, file, commit, dateFormat) : "";
            return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
        };
        return new TextFile(file, displayName, workingPath, workingPath, title, generated, null, support, location);
    }

    /**
     * @return whether stored content is put through its smudge filter, as asked for
     */
    public static boolean resolveFilter(boolean filterContent) {
        return filterContent;
    }

    private TextFile(@NotNull FilePath file, @NotNull String description, @NotNull Path compareFile, @NotNull Path localFile,
                     @NotNull String title, @NotNull ContentSource content, @Nullable LineSource lineSource,
                     @NotNull TextFileSupport support, @Nullable WorkingTreeFile workingTreeFile) {
        this.file = file;
        this.description = description;
        this.compareFile = compareFile;
        this.localFile = localFile;
        this.title = title;
        this.content = content;
        this.lineSource = lineSource;
        this.support = support;
        this.workingTreeFile = workingTreeFile;
    }

    /**
     * @return the repository path of the file
     */
    @NotNull
    public FilePath getFile() {
        return file;
    }

    /**
     * @return the side's title, e.g. {@code a.txt (HEAD)}
     */
    @NotNull
    public String getName() {
        return title;
    }

    /**
     * @return the side's title, as {@link #getName()}
     */
    @NotNull
    public String getTitle() {
        return title;
    }

    /**
     * @return the file's display name, e.g. {@code src/a.txt}
     */
    @NotNull
    public String getDescription() {
        return description;
    }

    /**
     * @return the file whose content is compared (an exported copy, or the working-tree file)
     */
    @NotNull
    public Path getCompareFile() {
        return compareFile;
    }

    /**
     * @return the file's place in the working tree
     */
    @NotNull
    public Path getLocalFile() {
        return localFile;
    }

    /**
     * @return the content; it supplies the file's own line separator
     */
    @NotNull
    public ContentSource getContent() {
        return content;
    }

    /**
     * @return the charset name of the content
     */
    @NotNull
    public String getEncoding() {
        return support.getCharset();
    }

    /**
     * @return the editable text, for the working-tree side only
     */
    @Nullable
    public LineSource getLineSource() {
        return lineSource;
    }

    @Nullable
    public WorkingTreeFile getWorkingTreeFile() {
        return workingTreeFile;
    }

    private final FilePath file;
    private final String description;
    private final Path compareFile;
    private final Path localFile;
    private final String title;
    private final ContentSource content;
    @Nullable
    private final LineSource lineSource;
    private final TextFileSupport support;
    @Nullable
    private final WorkingTreeFile workingTreeFile;
}
