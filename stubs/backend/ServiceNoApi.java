/* Part of the backend stand-in (see StubServer): the older order screens by serviceNo: detail, timeline, operations, schedule, search. */
package backend;

class ServiceNoApi {
    static void register(StubServer s) {
    }
}
