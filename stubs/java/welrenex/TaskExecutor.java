// Stand-in for the WelreNex engine's task executor: the stand-in engine runs no tasks of its own
// (its belbelix module loads on the SDK's threads), so it only takes the pool it is given.
package welrenex;

import java.util.concurrent.ExecutorService;

public class TaskExecutor {
    public TaskExecutor(ExecutorService executorService) {
    }
}
