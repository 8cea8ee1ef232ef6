/*
 * Startup task scheduler: callers register runnables, optionally chained so that some run only
 * after a parent finishes, then call execute() to submit them to a pooled executor. When a task
 * with children finishes, it emits itself through its BehaviorSubject; this manager is subscribed
 * to that subject and submits the children in accept. Tasks registered as "lock" tasks share a
 * CountDownLatch, and execute() blocks the calling thread until all of them have run. Delayed
 * runnables are run one at a time on the calling thread's looper whenever that looper goes idle.
 */
package com.xiaomi.xiaoailite.presenter.launch;

import android.os.Looper;
import android.os.MessageQueue;

import com.xiaomi.xiaoailite.ui.config.DebugConfig;
import com.xiaomi.xiaoailite.utils.ThreadPoolManager;
import com.xiaomi.xiaoailite.utils.log.Logger2;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

public class LaunchManager implements Consumer<LaunchTask> {
    private static final String TAG = "LaunchManager";

    /**
     * Top-level tasks waiting to be submitted; execute(tasks) empties this list after submitting
     * them.
     */
    private ArrayList<LaunchTask> mainTasks = new ArrayList();
    /**
     * Tasks that execute() waits for; each one is also in mainTasks or attached as a child of a
     * task there.
     */
    private ArrayList<LaunchTask> lockMainTasks = new ArrayList();

    private ExecutorService executor;
    private Queue<Runnable> delayTasks = new LinkedList<>();

    private CountDownLatch latch;


    // Runs one delayed task per idle pass and stays registered while more are queued
    private final MessageQueue.IdleHandler idleHandler = () -> runDelayTask();

    private LaunchManager() {
        executor = createExecutor();
    }


    /**
     * For each runnable, a top-level task already wrapping that same runnable instance is moved
     * out of mainTasks and under the new task; otherwise a fresh child task is made. E.g.
     * addTask(a) followed by addTask(b, a) leaves only b at top level, with a running after b.
     */
    private LaunchManager chainTasks(LaunchTask task, Runnable[] runnables) {
        boolean taskAdded = false;
        for (Runnable runnable : runnables) {
            taskAdded = false;
            Iterator<LaunchTask> iterator = mainTasks.iterator();
            while (iterator.hasNext()) {
                LaunchTask brother = iterator.next();
                if (brother == null ||
                        task == null ||
                        brother.getRunnable() != runnable) {
                    continue;
                }

                iterator.remove();
                task.addChild(brother);
                taskAdded = true;
            }

            if (!taskAdded && task != null) {
                task.addChild(new LaunchTask(runnable));
            }
        }
        // The parent is always added, even when it is null; a null entry would fail when execute
        // subscribes to it.
        mainTasks.add(task);
        return this;
    }

    private static class LaunchManagerHolder {
        private static LaunchManager INSTANCE = new LaunchManager();
    }

    private ExecutorService createExecutor() {
        // Tasks are run on the executor returned for the SINGLE pool type.
        return ThreadPoolManager.getInstance().getPool(ThreadPoolManager.PoolType.SINGLE);
    }

    private boolean runDelayTask() {
        if (delayTasks.size() > 0) {
            Runnable delayRunable = delayTasks.poll();
            if (delayRunable != null) {
                delayRunable.run();
            }

        }
        return !delayTasks.isEmpty();
    }

    public static LaunchManager getInstance() {
        return LaunchManagerHolder.INSTANCE;
    }

    @Override
    public void accept(LaunchTask task) {
        if (task == null) {
            return;
        }
        ArrayList<LaunchTask> children = task.getChildren();
        // Clearing the subject drops this task's link to the manager now that its children are
        // being submitted.
        task.setSubject(null);
        execute(children);
    }

    public LaunchManager addDelayTaskOnMainThread(Runnable delayTask) {
        delayTasks.add(delayTask);
        return this;
    }


    public LaunchManager addLockMainThreadTask(Runnable lockMainTask) {
        LaunchTask task = new LaunchTask(lockMainTask);
        mainTasks.add(task);
        lockMainTasks.add(task);
        return this;
    }

    public LaunchManager addLockMainThreadTaskWithFirst(Runnable lockMainEntranceTask,
                                                        Runnable... runnables) {
        LaunchTask task = new LaunchTask(lockMainEntranceTask);
        lockMainTasks.add(task);
        return chainTasks(task, runnables);
    }

    public LaunchManager addTask(Runnable task) {
        LaunchTask launchTask = new LaunchTask(task);
        mainTasks.add(launchTask);
        return this;
    }

    public LaunchManager addTask(Runnable task, Runnable... runnables) {
        LaunchTask launchTask = new LaunchTask(task);
        return chainTasks(launchTask, runnables);
    }

    public void execute() {
        int lockTaskCount = lockMainTasks.size();
        if (lockTaskCount > 0) {
            // One count per lock task; each lock task counts down in its finally block, whether or
            // not its runnable threw.
            latch = new CountDownLatch(lockTaskCount);
        }

        execute(mainTasks);

        if (latch != null) {
            try {
                // Blocks the caller until every lock task, including lock tasks that run only as
                // children, has finished.
                latch.await();
            } catch (InterruptedException e) {

            }
            // The lock list and the latch are reset only when the count really reached zero.
            if (latch.getCount() == 0) {
                if (DebugConfig.isDebugMode()) {
                    Logger2.d(TAG, "mLockMainThreadTask size: " + latch.getCount());
                }
                lockMainTasks.clear();
                latch = null;
            }

        }


        if (!delayTasks.isEmpty()) {
            // Looper.myQueue needs a Looper on the current thread, so a call that reaches this
            // line must come from a looper thread such as the main thread.
            start();
        }
    }


    public void execute(ArrayList<LaunchTask> tasks) {
        for (LaunchTask task : tasks) {
            // The manager subscribes before the task is submitted; BehaviorSubject would also
            // replay an emission made before subscribing.
            task.getSubject().subscribe(this);
            if (latch != null && lockMainTasks.contains(task)) {
                task.setLatch(latch);
            }
            executor.execute(task);

        }
        // Clears the list passed in (mainTasks or a task's children), so the same tasks are not
        // submitted twice.
        tasks.clear();
    }


    public void start() {
        //使用IdleHandler,在主线个空闲时,才处理接下来的事件
        Looper.myQueue().addIdleHandler(idleHandler);
    }
}
