/* Part of the backend stand-in (see StubServer): amounts, bank cards, payable orders, withdrawals and their records, password change. */
package backend;

class WalletApi {
    static void register(StubServer s) {
    }
}
