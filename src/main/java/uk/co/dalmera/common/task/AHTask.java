package uk.co.dalmera.common.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import uk.co.dalmera.common.api.AHAPIProgress;
import uk.co.dalmera.common.api.AHAPIResult;

/**
 * This task operates in an asynchronous way to process any work (blocking operations) in a background
 * thread. It is particularly useful for reducing the amount of work in the main thread.
 */
public class AHTask extends AsyncTask<Object, AHTaskProgress, AHTaskResult> {

	/**
	 * Interactions with the object that controls the AHTask
	 */
	public interface AHTaskCallbacks {
		boolean onHasResponseInBackground(AHAPIResult result);
		void onProgressUpdate(AHAPIProgress progressUpdate);
		void onComplete(AHTaskResult result);
	}

	/**
	 * Object that this task will interact with.
	 */
	protected AHTaskCallbacks mCallbacks;

	protected AHTaskResult taskResult(boolean success) {
		return new AHTaskResult(success);
	}

	/**
	 * Set the callbacks object that this task will interact with.
	 * @param taskCallbacks
	 * 		Object that will be interacted with
	 */
	public <T extends AHTask> T setCallbacks(
			AHTaskCallbacks taskCallbacks) {
		mCallbacks = taskCallbacks;
		// The unchecked cast lets a subclass chain calls with its own type. If T does not match
		// the runtime class, a ClassCastException is thrown at the caller.
		return (T)this;
	}

	@Override
	protected AHTaskResult doInBackground(Object... args) {
		// args[0] must be a Context, and instanceof is already false for null. This base version
		// returns a failed result on both branches.
		if (args.length >= 1 && args[0] != null && args[0] instanceof Context) {
			Log.w("AH","Tasks must override this placeholder implementation.");
			return new AHTaskResult(false);
		} else {
			Log.e("AH","First parameter of task must be the application context");
			// Logs a stack trace so the call that passed the bad arguments can be found.
			Log.e("AH", Log.getStackTraceString(new Exception()));
			return new AHTaskResult(false);
		}		
	}

	@Override
	protected void onPostExecute(AHTaskResult result) {
		super.onPostExecute(result);
		// With no callbacks set, the result is dropped.
		if (mCallbacks != null) {
			mCallbacks.onComplete(result);
		}
	}

}
