package frame;

import message.Message;

/**
 * A message that arrived as one notification.
 */
public interface Frame extends Message {
}
