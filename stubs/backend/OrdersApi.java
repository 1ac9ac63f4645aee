/* Part of the backend stand-in (see StubServer): orders: list, details, price, waybill number, booking, deliver, return, sign, refuse, shop verification status, problems. */
package backend;

class OrdersApi {
    static void register(StubServer s) {
    }
}
