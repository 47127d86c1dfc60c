package com.veltaren.android.controller;

import billing.StoreBilling;

/** Talks to the store's billing service. */
public class PaymentController {

    /** Consumes a paid purchase; throws when the store does not hold it as paid. */
    public void consume(String ticket, String receipt) {
        // Keeps no state, so one shared instance serves every caller.
        StoreBilling.consume(ticket, receipt);
    }
}
