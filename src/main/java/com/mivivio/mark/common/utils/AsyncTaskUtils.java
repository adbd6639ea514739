/*
 * Runs Runnables off the main thread by wrapping each one in an AsyncTask on a shared fixed pool
 * of 50 threads, instead of AsyncTask's default serial executor.
 */
package com.mivivio.mark.common.utils;

import android.os.AsyncTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncTaskUtils {
	private static ExecutorService exec = Executors.newFixedThreadPool(50);

	public static void execute(final Runnable runnable) {
		new AsyncTask() {
			@Override
			protected Object doInBackground(Object... params){
				runnable.run();
				return "";
			}
		}.executeOnExecutor(exec, 0);
	}
	/**
	 * Same as execute, but returns the task so callers can cancel it or query its status.
	 */
	public static AsyncTask executeAndGetInstance(final Runnable runnable) {
		return new AsyncTask() {
			@Override
			protected Object doInBackground(Object... params) {
				runnable.run();
				return "";
			}
		}.executeOnExecutor(exec, 0);
	}
}
