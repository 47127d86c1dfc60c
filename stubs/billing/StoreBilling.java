/*
 * Stand-in for the app store's billing service. It holds the paid purchases (ticket to receipt)
 * and starts empty, so every purchase is unpaid; only a test's own call to markPaid adds one.
 */
package billing;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StoreBilling {
    private static final Map<String, String> paid = new ConcurrentHashMap<>();

    public static void markPaid(String ticket, String receipt) {
        paid.put(ticket, receipt);
    }

    public static boolean isPaid(String receipt) {
        return receipt != null && paid.containsValue(receipt);
    }

    /** Consumes a paid purchase; throws when the store does not hold it as paid. */
    public static void consume(String ticket, String receipt) {
        if (ticket == null || receipt == null || !paid.remove(ticket, receipt)) {
            throw new IllegalStateException("purchase " + ticket + " is not paid");
        }
    }
}
