/* Part of the backend stand-in (see StubServer): certification: service types, areas and the certification itself. */
package backend;

class AuthApi {
    static void register(StubServer s) {
    }
}
