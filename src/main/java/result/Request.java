/*
 * Empty abstract base that DataSource uses to bound its request type.
 */
package result;

public abstract class Request {
}
