/*
 * Produces the text shown for a submodule entry at a given version: a line with the commit id,
 * followed by author, date and subject when the submodule's repository is present and holds that
 * commit. create asks the content provider for the recorded id and returns the text as UTF-8
 * bytes. describe does the lookup in the submodule and can be called directly.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.util.Date;

import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.submodule.SubmoduleWalk;
import org.jetbrains.annotations.Nullable;

/**
 * The text shown for a submodule's commit: its id and, where the submodule holds it, author, date and subject.
 */
public final class GeneratedContent {

    public static InputStream create(FilePath file, FileVersion version, @Nullable DateFormat dateFormat, ContentProvider contentProvider)
            throws IOException, GitException {
        Revision commit = new Revision(contentProvider.getObjectId(file, version));
        String text = describe(contentProvider.getSettings().getRepository(), file, commit, dateFormat);
        return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String describe(Repository repository, FilePath submodule, Revision commit, @Nullable DateFormat dateFormat) throws IOException {
        String text = "Subproject commit " + commit.getName() + "\n";
        // The submodule repository may be null, or it may lack the commit. In either case no walk
        // is opened, try-with-resources skips the null resources, and only the id line is
        // returned.
        try (org.eclipse.jgit.lib.Repository sub = SubmoduleWalk.getSubmoduleRepository(repository.getJGit(), submodule.getPath());
             RevWalk walk = sub != null && sub.getObjectDatabase().has(commit.getObjectId()) ? new RevWalk(sub) : null) {
            if (walk != null) {
                RevCommit parsed = walk.parseCommit(commit.getObjectId());
                // Without a caller format, the shared default date format is used.
                DateFormat format = dateFormat != null ? dateFormat : DateFormatProvider.DEFAULT.getDateFormat();
                text += "Author: " + parsed.getAuthorIdent().getName() + " <" + parsed.getAuthorIdent().getEmailAddress() + ">"
                        + "\nDate:   " + format.format(Date.from(parsed.getAuthorIdent().getWhenAsInstant()))
                        + "\n\n    " + parsed.getShortMessage() + "\n";
            }
        }
        return text;
    }
}
