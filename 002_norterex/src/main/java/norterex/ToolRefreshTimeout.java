/*
 * Property descriptor for tools.refresh.waitTimeoutMs with a default of 60000 ms; CompareLauncher
 * reads its value once for timed tool runs.
 */
package norterex;

import com.miratra.q.core.prop.NumericPropDesc;
import com.miratra.q.core.prop.QPropDescI;

class ToolRefreshTimeout extends @QPropDescI(
  key = "tools.refresh.waitTimeoutMs",
  def = 1 * 60 * 1000,
  desc = "The maximum amount of time (in ms) to still wait for " +
    "'asynchronously' started tools before refreshing is invoked.") NumericPropDesc {
}
