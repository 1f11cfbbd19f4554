/*
 * Marker interface for services that adds nothing to the Contract it extends.
 */
package core;

import base.Contract;

public interface BaseService extends Contract {
}
