/* Part of the backend stand-in (see StubServer): the shop gateway: certified check, shop account binding, verification by code or by location and photos. */
package backend;

class ShopApi {
    static void register(StubServer s) {
    }
}
