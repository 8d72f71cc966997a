package dispatch;

import java.util.ArrayList;
import java.util.List;

/**
 * Counts tasks in flight. Each enter is matched by one leave; the runnables given to whenDone run
 * once the count is back at zero, at once when nothing is entered.
 */
public class TaskGroup {
    private int count;
    private final List<Runnable> pending = new ArrayList<Runnable>();

    public synchronized void enter() {
        count++;
    }

    public void leave() {
        List<Runnable> ready;
        synchronized (this) {
            count--;
            if (count > 0) {
                return;
            }
            ready = new ArrayList<Runnable>(pending);
            pending.clear();
        }
        // Run outside the lock, on the thread that made the last leave.
        for (Runnable runnable : ready) {
            runnable.run();
        }
    }

    public void whenDone(Runnable runnable) {
        synchronized (this) {
            if (count > 0) {
                pending.add(runnable);
                return;
            }
        }
        runnable.run();
    }
}
