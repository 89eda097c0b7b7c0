/* Stand-in for the RongCloud IM kit (an IM service client, not served): the conversation types. */
package io.rong.imlib.model;

public class Conversation {
    /**
     * The real enum has more types.
     */
    public enum ConversationType { PRIVATE, DISCUSSION, GROUP, CHATROOM, CUSTOMER_SERVICE, SYSTEM }
}
