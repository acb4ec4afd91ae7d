package backend;

import java.util.Map;

/**
 * The billing service behind the e-sign package orders (SignChargeRoutes): says whether an order was
 * paid. The stand-in's only answer is {@link #UNPAID}.
 */
public interface BillingService {

    /** No payment ever arrives. */
    BillingService UNPAID = order -> false;

    /** Whether the package order (as /signCharge/queryPay answers it) has been paid. */
    boolean paid(Map<String, Object> order);
}
