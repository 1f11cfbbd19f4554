/*
 * Contract for a listener that is bound to an executor and handler, and receives results.
 */
package app.callback;

import java.util.concurrent.Executor;

import app.task.Result;

public interface ResultListener
{
    public abstract void deliver(Result result);

    public abstract void register(Executor executor, ResultHandler resultSource);
}
