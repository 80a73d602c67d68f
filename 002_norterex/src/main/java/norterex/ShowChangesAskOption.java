/*
 * Boolean preference, default off, that makes showSingleFile always ask which compare mode to use
 * for files changed in both index and working tree.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

class ShowChangesAskOption extends @QPropDescB(key = "showChanges.askForIndexAndWtModifiedFiles", def = false, needsRestart = false, desc = "When invoking Show Changes on a index and working tree modified file, this option configures whether the user is asked what to compare (Head vs. Index, Index vs. Working Tree, Head vs. Working Tree).") BooleanProperty {
}
