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
public final class TextFile implements PathInfo {
    private final FilePath file;
    private final String description;
    private final Path compareFile;
    private final Path localFile;
    private final String title;
    private final ContentSource content;
    private final LineSource lineSource;
    private final TextFileSupport support;
    private final WorkingTreeFile workingTreeFile;

    /** A stored version exported to {@code path}; not editable. */
    @NotNull
    public static TextFile forSnapshot(FilePath file, String displayName, Path path, Path workingPath, String title, TextFileSupport support) {
        return new TextFile(file, displayName, path, workingPath, title, ContentSources.fromFile(path), null, support, null);
    }

    /**
     * The working-tree file, edited through {@code source}. A submodule's directory is not
     * editable: it reads as the generated text of the commit it has checked out.
     */
    @NotNull
    public static TextFile forWorkingTree(FilePath file, String displayName, Path workingPath, String title, WorkingFileSource source,
                                          TextFileSupport support, ClientEnvironment clientEnvironment, WorkingFileLocation location,
                                          @Nullable DateFormat dateFormat) {
        if (!Files.isDirectory(workingPath)) {
            return new TextFile(file, displayName, workingPath, workingPath, title, ContentSources.fromFile(workingPath), source, support, location);
        }
        Repository repository = clientEnvironment.getRepository();
        ContentSource generated = () -> {
            Revision commit = new RevisionProvider().getRevision(repository, file);
            String text = commit != null ? GeneratedContent.describe(repository, file, commit, dateFormat) : "";
            return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
        };
        return new TextFile(file, displayName, workingPath, workingPath, title, generated, null, support, location);
    }

    /** Whether stored content is put through its smudge filter: as asked for. */
    public static boolean resolveFilter(boolean filterContent) {
        return filterContent;
    }

    private TextFile(FilePath file, String description, Path compareFile, Path localFile, String title, ContentSource content,
                     @Nullable LineSource lineSource, TextFileSupport support, @Nullable WorkingTreeFile workingTreeFile) {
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

    @NotNull
    public FilePath getFile() {
        return file;
    }

    /** The side's title, e.g. {@code a.txt (HEAD)}. */
    @NotNull
    public String getName() {
        return title;
    }

    /** The side's title, as {@link #getName()}. */
    @NotNull
    public String getTitle() {
        return title;
    }

    /** The file's display name, e.g. {@code src/a.txt}. */
    @NotNull
    public String getDescription() {
        return description;
    }

    /** The file whose content is compared: an exported copy, or the working-tree file. */
    @NotNull
    public Path getCompareFile() {
        return compareFile;
    }

    /** The file's place in the working tree. */
    @NotNull
    public Path getLocalFile() {
        return localFile;
    }

    /** The content; it supplies the file's own line separator. */
    @NotNull
    public ContentSource getContent() {
        return content;
    }

    @NotNull
    public String getEncoding() {
        return support.getCharset();
    }

    /** The editable text, for the working-tree side only. */
    @Nullable
    public LineSource getLineSource() {
        return lineSource;
    }

    @Nullable
    public WorkingTreeFile getWorkingTreeFile() {
        return workingTreeFile;
    }

    /** The side, by whose path a diff tool is chosen. */
    public TextFile getPathInfo() {
        return this;
    }

    @Override
    public String getPath() {
        return file.getPath();
    }

    /** A copy of {@code side} (its file, compare file and encoding) with the other parts given; the name is the title. */
    public static TextFile create(TextFile side, String name, Path localFile, String description, @Nullable LineSource source,
                                  String title, ContentSource content, @Nullable WorkingTreeFile workingTreeFile) {
        return new TextFile(side.file, description, side.compareFile, localFile, title, content, source, side.support, workingTreeFile);
    }
}
