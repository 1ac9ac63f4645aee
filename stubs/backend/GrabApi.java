/* Part of the backend stand-in (see StubServer): open and priced orders, bids, assignment to a network's workers. */
package backend;

class GrabApi {
    static void register(StubServer s) {
    }
}
