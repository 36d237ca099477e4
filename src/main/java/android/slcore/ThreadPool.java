/*
 * One shared cached thread pool for background work: idle threads are reused, and new ones are
 * created without limit when all are busy.
 */
package android.slcore;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务线程池
 */
public class ThreadPool {

	private static final ExecutorService executor = Executors.newCachedThreadPool();

	public static void execute(Runnable task) {
		executor.execute(task);
	}
}
