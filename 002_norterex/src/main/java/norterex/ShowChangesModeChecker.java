/*
 * Reports whether HEAD vs Index should be skipped when choosing modes.
 */
package norterex;

public interface ShowChangesModeChecker {
   boolean isIndexHidden();
}
