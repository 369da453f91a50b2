/*
 * Callback for a task's outcome: a result on success, an error on failure, or a cancellation.
 */
package com.ixdalio.android;

public interface TaskListener {

	void onSucceed(Object result);

	void onFailed(Object error);

	void onCancelled();

}
