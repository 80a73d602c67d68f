package norterex;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.util.Date;

import org.eclipse.jgit.lib.PersonIdent;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.submodule.SubmoduleWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The text shown for a submodule's commit: its id and, where the submodule holds it, author, date and subject.
 */
public final class GeneratedContent {

    private GeneratedContent() {
    }

    /**
     * The text for the submodule commit the version records at the path.
     */
    @NotNull
    public static InputStream create(@NotNull FilePath file, @NotNull FileVersion version, @Nullable DateFormat dateFormat,
                                     @NotNull ContentProvider contentProvider) throws IOException, GitException {
        final Revision commit = new Revision(contentProvider.getObjectId(file, version));
        final String text = describe(contentProvider.getSettings().getRepository(), file, commit, dateFormat);
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }

    @NotNull
    public static String describe(@NotNull Repository repository, @NotNull FilePath submodule, @NotNull Revision commit,
                                  @Nullable DateFormat dateFormat) throws IOException {
        final StringBuilder text = new StringBuilder("Subproject commit ").append(commit.getName()).append('\n');
        try (org.eclipse.jgit.lib.Repository sub = SubmoduleWalk.getSubmoduleRepository(repository.getJGit(), submodule.getPath())) {
            if (sub != null && sub.getObjectDatabase().has(commit.getObjectId())) {
                try (RevWalk walk = new RevWalk(sub)) {
                    final RevCommit parsed = walk.parseCommit(commit.getObjectId());
                    final PersonIdent author = parsed.getAuthorIdent();
                    final DateFormat format = dateFormat != null ? dateFormat : DateFormatProvider.DEFAULT.getDateFormat();
                    text.append("Author: ").append(author.getName()).append(" <").append(author.getEmailAddress()).append(">\n")
                            .append("Date:   ").append(format.format(Date.from(author.getWhenAsInstant()))).append("\n\n    ")
                            .append(parsed.getShortMessage()).append('\n');
                }
            }
        }
        return text.toString();
    }
}
