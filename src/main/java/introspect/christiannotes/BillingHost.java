package introspect.christiannotes;

public interface BillingHost {

    // Returns true when BillingManager is ready for querying purchases and so on:
    boolean isBillingReady();

    /**
     * Gives callers the host's BillingManager so they can query or launch purchases.
     */
    BillingManager getBillingManager();
}
