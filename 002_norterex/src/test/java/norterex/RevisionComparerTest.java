/*
 * Builds one history with git for the whole class and checks RevisionComparer against git rev-list
 * for every ordered pair of the eight branches, each branch paired with itself included. The
 * history has branches ahead of and behind main, topic merged into side, main merged into back,
 * and x and y merging each other's commits, a criss-cross. The repository, its GitContext and one
 * ComparisonBuilder are shared statics, and each comparison builds a fresh comparer from the
 * builder.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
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
    static GitFixture git;
    static Repository repository;
    static GitContext context;
    static ComparisonBuilder builder;

    @BeforeAll
    static void createHistory() throws Exception {
        git = new GitFixture(dir);
        // y merges x, then x merges y^, which is y1, so both end in merges of x1 and y1.
        for (String line : """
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
            // Each line is split on single spaces into git arguments, with no quoting, so commit
            // messages are one word.
            git.git(line.split(" "));
        }
        repository = git.open();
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
                // ahead when a has commits b lacks, behind for the reverse; main against behind
                // gives c3 one way and nothing back, so ahead.
                final boolean ahead = !revList(a, b).isEmpty();
                final boolean behind = !revList(b, a).isEmpty();
                final ComparisonResult expected = ahead && behind ? ComparisonResult.diverged
                        : ahead ? ComparisonResult.ahead : behind ? ComparisonResult.behind : ComparisonResult.equal;
                assertEquals(expected, RevisionComparer.compareRefsWithContext(new BranchRef(a), new BranchRef(b), repository, context), a + " " + b);
            }
        }
        // A name no branch has cannot be resolved.
        assertThrows(IllegalArgumentException.class,
                () -> RevisionComparer.compareRefsWithContext(new BranchRef("mian"), new BranchRef("main"), repository, context));
    }

    @Test
    void collectDifferencesListsWhatRevListExcludes() throws Exception {
        for (String a : BRANCHES) {
            for (String b : BRANCHES) {
                final List<Revision> onlyA = new ArrayList<>();
                final List<Revision> onlyB = new ArrayList<>();
                // A fresh comparer per pair; both lists are compared as sorted names, so their
                // order is free.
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
                // a reaches b when b has nothing a lacks; x and y do not reach each other, since
                // each one's merge commit is missing from the other.
                final boolean reaches = revList(b, a).isEmpty();
                assertEquals(reaches, RevisionComparer.differs(tip(a), tip(b), builder.build()), a + " reaches " + b);
            }
        }
        // Revisions added earlier stay in the comparer's sets.
        final RevisionComparer comparer = builder.build();
        comparer.addFirst(tip("behind"));
        comparer.addSecond(tip("ahead"));
        comparer.addSecond(tip("topic"));
        // behind holds c1 and c2, both reached from ahead, so nothing is pending.
        assertFalse(comparer.hasPendingDifferences());
        comparer.addFirst(tip("side"));
        // side adds s1 and its merge, which neither ahead nor topic reaches.
        assertTrue(comparer.hasPendingDifferences());
    }

    private static Revision tip(String branch) {
        return repository.resolve(new BranchRef(branch));
    }

    private static List<String> revList(String include, String exclude) throws Exception {
        // Sorted hash lines, empty when include has nothing that exclude lacks.
        return new String(git.git("rev-list", include, "^" + exclude)).lines().sorted().toList();
    }

    private static List<String> names(List<Revision> revisions) {
        return revisions.stream().map(Revision::getName).sorted().toList();
    }
}
