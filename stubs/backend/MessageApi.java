/* Part of the backend stand-in (see StubServer): messages, the unread count and notices. */
package backend;

class MessageApi {
    static void register(StubServer s) {
    }
}
