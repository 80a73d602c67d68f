package norterex;

import java.util.List;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * The configured conflict solvers in their order, the built-in Conflict Solver last, matching every file;
 * with auto-resolve, an external solver's exit code 0 marks the conflict solved.
 */
@RequiredArgsConstructor
public final class ConflictSolverRegistry {
    private final List<ConflictSolverTool> solvers;
    @Getter
    private final boolean autoResolve;

    public ConflictSolverTool getConflictSolver(String path) {
        return solvers.stream().filter(solver -> ToolSettings.matches(solver.getPatterns(), path, true)).findFirst().orElseThrow();
    }
}
