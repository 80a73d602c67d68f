package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ConflictModelsTest {
    @TempDir
    Path dir;

    private ConflictFiles conflict() throws Exception {
        final TextFileSupport utf8 = new TextFileSupport(StandardCharsets.UTF_8);
        // left: l1 changed (left only), l5 as right, l8 its own way; right: l3, l5, l8 its own way
        return new ConflictFiles(write("left", "L1 l2 l3 l4 X l6 l7 Y1 l9"), "ours",
                write("right", "l1 l2 R3 l4 X l6 l7 Y2 l9"), "theirs", write("result", "l1"), "result",
                write("base", "l1 l2 l3 l4 l5 l6 l7 l8 l9"), utf8, utf8, utf8, utf8);
    }

    private Path write(String name, String words) throws Exception {
        return Files.writeString(dir.resolve(name), String.join("\n", words.split(" ")) + "\n");
    }

    private static String kinds(LineMapping mapping) {
        return mapping.getChunks().stream().map(c -> c.kind() + "@" + c.middleStart() + "-" + c.middleEnd()).toList().toString();
    }

    @Test
    void mergeTakesOneSidedAndEqualChangesAndKeepsBaseInConflicts() throws Exception {
        final Pair<TextModel, LineMapping> model = ConflictModels.createMergeModel(conflict(), true);
        assertEquals("L1 l2 R3 l4 X l6 l7 l8 l9", String.join("", model.first.getMiddle()).trim().replace('\n', ' '));
        // against the result: right lacks L1, left lacks R3, line 8 still conflicts
        assertEquals("[RIGHT@0-1, LEFT@2-3, CONFLICT@7-8]", kinds(model.second));
        assertEquals(1, model.second.countConflicts());
    }

    @Test
    void baseChangesShowWhatEachSideChanged() throws Exception {
        final ConflictFiles conflict = conflict();
        final Pair<TextModel, LineMapping> model = ConflictModels.createBaseChangesModel(conflict, false, conflict.getBaseFile(),
                conflict.getBaseSupport());
        assertEquals(ConflictModels.readLines(conflict.getBaseFile(), conflict.getBaseSupport()), model.first.getMiddle());
        assertEquals("[LEFT@0-1, RIGHT@2-3, BOTH@4-5, CONFLICT@7-8]", kinds(model.second));
        final LineMapping.Chunk conflictChunk = model.second.getChunks().get(3);
        assertEquals(List.of("Y1\n"), model.first.getLeft().subList(conflictChunk.leftStart(), conflictChunk.leftEnd()));
    }
}
