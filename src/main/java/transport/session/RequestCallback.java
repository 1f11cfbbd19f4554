/*
 * Callback fixed to Wrapper results, giving request handlers a named type.
 */
package transport.session;

import app.value.Wrapper;

import callbacks.Callback;

public interface RequestCallback extends Callback<Wrapper>  {
}
