/*
 * Pairs a request sender with a response receiver as one channel, passing 4 to the BaseObject
 * constructor.
 */
package session.transport;

import base.BaseObject;

import messaging.Receiver;
import messaging.Sender;

public final class ChannelState extends BaseObject {

  public final Sender sender;
  public final Receiver receiver;

  public ChannelState(RequestSender sender, ResponseReceiver receiver) {
    super(4);
    this.sender = sender;
    this.receiver = receiver;
  }
}
