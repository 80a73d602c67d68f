/*
 * Stops the same compare pair from being queued again while a task for it is still running.
 * enqueue keeps only pairs that are not already pending and submits one CompareFilesTask for them,
 * and that task's onDone removes them again; both steps lock pendingKeys.
 */
package norterex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class CompareQueue {
   // pairs whose compare task is still running; they are not queued a second time
   private final Set<Object> pendingKeys = new HashSet<>();
   @NotNull
   private final TaskRunner taskRunner;

   public CompareQueue(@NotNull TaskRunner taskRunner) {
      this.taskRunner = taskRunner;
   }

   public void enqueue(@NotNull List<? extends ComparePair> requested, CompareSupport fileSupportFactory, Repository repository, boolean confirmIfEqual, ClientEnvironmentFactory clientEnvironmentFactory, @NotNull DateFormatProvider dateFormatProvider, @NotNull JobSink jobSink) {
      ArrayList<ComparePair> pairs = new ArrayList<>();
      synchronized (this.pendingKeys) {
         for (ComparePair pair : requested) {
            // add fails for a pair equal to a pending one, and also for a duplicate within the
            // same request.
            if (this.pendingKeys.add(pair)) {
               pairs.add(pair);
            }
         }
      }

      if (pairs.isEmpty()) {
         return;
      }

      this.taskRunner.submit(new CompareFilesTask(pairs, fileSupportFactory, repository, confirmIfEqual, clientEnvironmentFactory, dateFormatProvider, jobSink, () -> {
         synchronized (this.pendingKeys) {
            this.pendingKeys.removeAll(pairs);
         }
      }));
   }
}
