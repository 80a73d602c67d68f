package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Compares every pair of branches of a history with merges (a criss-cross among them) with what git says.
 */
class RevisionComparerTest {

    private static final List<String> BRANCHES = List.of("main", "behind", "ahead", "side", "topic", "back", "x", "y");

    @TempDir
    static Path dir;
    static Repository repository;
    static GitContext context;
    static ComparisonBuilder builder;

    @BeforeAll
    static void createHistory() throws Exception {
        for (String line : """
                init -q -b main
                commit -q --allow-empty -m c1
                branch side
                branch x
                branch y
                commit -q --allow-empty -m c2
                branch behind
                branch back
                commit -q --allow-empty -m c3
                checkout -q -b ahead
                commit -q --allow-empty -m a1
                commit -q --allow-empty -m a2
                checkout -q -b topic side
                commit -q --allow-empty -m t1
                checkout -q side
                commit -q --allow-empty -m s1
                merge -q --no-ff -m m topic
                checkout -q back
                commit -q --allow-empty -m b1
                merge -q --no-ff -m m main
                checkout -q x
                commit -q --allow-empty -m x1
                checkout -q y
                commit -q --allow-empty -m y1
                merge -q --no-ff -m m x
                checkout -q x
                merge -q --no-ff -m m y^""".split("\n")) {
            git(line.strip().split(" "));
        }
        repository = Repository.open(dir);
        context = new GitContext(repository);
        builder = ComparisonBuilder.create(repository.getCommitSource(), Set.of(), context);
    }

    @AfterAll
    static void close() {
        repository.close();
    }

    @Test
    void compareRefsWithContextTellsWhatRevListCounts() throws Exception {
        for (String a : BRANCHES) {
            for (String b : BRANCHES) {
                final String[] counts = git("rev-list", "--left-right", "--count", a + "..." + b).split("\\s+");
                final boolean ahead = !counts[0].equals("0");
                final boolean behind = !counts[1].equals("0");
                final ComparisonResult expected = ahead && behind ? ComparisonResult.diverged
                        : ahead ? ComparisonResult.ahead : behind ? ComparisonResult.behind : ComparisonResult.equal;
                assertEquals(expected, RevisionComparer.compareRefsWithContext(new BranchRef(a), new BranchRef(b), repository, context), a + " " + b);
            }
        }
        assertThrows(IllegalArgumentException.class,
                () -> RevisionComparer.compareRefsWithContext(new BranchRef("mian"), new BranchRef("main"), repository, context));
    }

    @Test
    void collectDifferencesListsWhatRevListExcludes() throws Exception {
        for (String a : BRANCHES) {
            for (String b : BRANCHES) {
                final List<Revision> onlyA = new ArrayList<>();
                final List<Revision> onlyB = new ArrayList<>();
                RevisionComparer.collectDifferences(tip(a), tip(b), onlyA, onlyB, builder.build());
                assertEquals(revList(a, b), names(onlyA), a + " ^" + b);
                assertEquals(revList(b, a), names(onlyB), b + " ^" + a);
            }
        }
    }

    @Test
    void differsTellsWhetherTheFirstReachesTheSecond() throws Exception {
        for (String a : BRANCHES) {
            for (String b : BRANCHES) {
                final boolean reaches = git("merge-base", "--is-ancestor", b, a) != null;
                assertEquals(reaches, RevisionComparer.differs(tip(a), tip(b), builder.build()), a + " reaches " + b);
            }
        }
        // Revisions added earlier stay in the comparer's sets.
        final RevisionComparer comparer = builder.build();
        comparer.addFirst(tip("behind"));
        comparer.addSecond(tip("ahead"));
        comparer.addSecond(tip("topic"));
        assertFalse(comparer.hasPendingDifferences());
        comparer.addFirst(tip("back"));
        assertFalse(comparer.hasPendingDifferences());
        comparer.addFirst(tip("side"));
        assertTrue(comparer.hasPendingDifferences());
    }

    private static Revision tip(String branch) {
        return repository.resolve(new BranchRef(branch));
    }

    private static List<String> revList(String include, String exclude) throws Exception {
        final String out = git("rev-list", include, "^" + exclude);
        return out.isEmpty() ? List.of() : Arrays.stream(out.split("\n")).sorted().toList();
    }

    private static List<String> names(List<Revision> revisions) {
        return revisions.stream().map(Revision::getName).sorted().toList();
    }

    /**
     * Runs git in the repository; returns its output, or null if it failed.
     */
    private static String git(String... args) throws Exception {
        final List<String> command = new ArrayList<>(List.of("git", "-c", "user.name=t", "-c", "user.email=t@t", "-c", "commit.gpgsign=false"));
        command.addAll(List.of(args));
        final Process process = new ProcessBuilder(command).directory(dir.toFile()).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        final String out = new String(process.getInputStream().readAllBytes()).strip();
        return process.waitFor() == 0 ? out : null;
    }
}
