/*
 * Runs submitted tasks on one shared fixed thread pool created with the class. The pool has twice
 * the processor count below four processors and the processor count otherwise, so 2 cores give 4
 * threads and 8 cores give 8.
 */
package cn.bradalin.tmred.location;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
	
	private static final TaskExecutor instance = new TaskExecutor();
	
	private ExecutorService executor;
	
	private TaskExecutor() {
		int processors = Runtime.getRuntime().availableProcessors();
		int poolSize = processors < 4 ? processors * 2 : processors;
		executor = Executors.newFixedThreadPool(poolSize);
	}
	
	public static TaskExecutor getInstance() {
		return instance;
	}
	
	public void execute(Runnable task) {
		executor.execute(task);
	}
	
}
