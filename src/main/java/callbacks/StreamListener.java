/*
 * Listener with three callbacks: progress as done of total, start, and end.
 */
package callbacks;

public
interface
StreamListener {
	void onProgress(int done, int total);
	void start();
	void end();
}
