/*
 * Declares a named source whose name can be read directly or through an AsyncResult, and a release
 * hook.
 */
package app.scan.api;

import async.AsyncResult;

public interface ScanSource
{
    String getName();

    AsyncResult<String> getNameAsync();

    void release();
}
