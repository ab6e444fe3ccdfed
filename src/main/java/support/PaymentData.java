package support;

/** The payment URL handed from a channel call to the UI thread. */
public final class PaymentData {
    public String url;
}
