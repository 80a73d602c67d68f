package norterex;

import java.util.List;

/**
 * The configured conflict solvers in their order, the built-in Conflict Solver last, matching every file.
 */
public final class ConflictSolverRegistry {

    ConflictSolverRegistry(List<ConflictSolverTool> solvers, boolean autoResolve) {
        this.solvers = List.copyOf(solvers);
        this.autoResolve = autoResolve;
    }

    /**
     * @return the first solver whose pattern matches the path
     */
    public ConflictSolverTool getConflictSolver(String path) {
        return solvers.stream().filter(solver -> ToolSettings.matches(solver.getPatterns(), path, true)).findFirst().orElseThrow();
    }

    /**
     * @return whether a successful external solver's run marks the conflict solved
     */
    public boolean isAutoResolve() {
        return autoResolve;
    }

    private final List<ConflictSolverTool> solvers;
    private final boolean autoResolve;
}
