/*
 * Drives the in-app payment flow through the activity that DartSide launches. A call on the
 * updater or native channel starts PaymentWebViewActivity for a result, and the test builds that
 * activity from the started intent. It then invokes the web view client and chrome client by hand
 * to simulate page loads and progress. The Dart reply stays unanswered until the launching
 * activity receives the result, and it must be answered exactly once even when the result arrives
 * twice. Helpers open the payment activity directly, search the view tree by text, and fake a
 * main-frame GET request for URL-override checks.
 */
package com.garrafen.billing.garrafen_billing_app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

/** The in-app payment web view, started for a result and answered when it returns. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    /**
     * JUnit makes a new instance for each test method, so every test starts with its own launched
     * activity and channels.
     */
    private final DartSide dart = DartSide.launch();

    /**
     * Pops the next intent the launching activity started for a result. Robolectric records it
     * instead of starting anything, so the test must build the target activity itself.
     */
    private ShadowActivity.IntentForResult started() {
        return shadowOf(dart.activity).getNextStartedActivityForResult();
    }

    /**
     * Builds PaymentWebViewActivity through create, start and resume with a url and title extra,
     * without a channel call, for tests that only exercise the page's own behaviour.
     */
    private PaymentWebViewActivity open(String url) {
        Intent intent = new Intent(dart.activity, PaymentWebViewActivity.class).putExtra("url", url).putExtra("title", "Bayar");
        return Robolectric.buildActivity(PaymentWebViewActivity.class, intent).setup().get();
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string, visiting
     * children in index order. It returns null when nothing matches, so callers that chain
     * performClick or isShown fail with a NullPointerException if a label changes.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Minimal request whose URL is the part the override check reads; the other fields describe a
     * user-initiated main-frame GET with no headers.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    @Test
    public void paymentPageRoundTripAnswersTrueOnce() {
        DartSide.Reply reply = dart.send(DartSide.UPDATER, "openInAppPayment", Map.of("url", " pay.example.org/order/7", "title", "Bayar"));
        ShadowActivity.IntentForResult start = started();
        assertEquals(8804, start.requestCode);
        assertEquals(PaymentWebViewActivity.class.getName(), start.intent.getComponent().getClassName());
        assertEquals("https://pay.example.org/order/7", start.intent.getStringExtra("url"));

        // Built from the exact intent the channel started, so the extras checked above are what
        // the page receives.
        PaymentWebViewActivity payment = Robolectric.buildActivity(PaymentWebViewActivity.class, start.intent).setup().get();
        ShadowWebView web = shadowOf(payment.webView);
        assertEquals("https://pay.example.org/order/7", web.getLastLoadedUrl());
        assertTrue(payment.webView.getSettings().getJavaScriptEnabled());
        assertTrue(find(payment.getWindow().getDecorView(), "Bayar").isShown());
        // Loading the page alone must not answer the Dart call; the answer waits for the activity
        // result.
        assertEquals(0, reply.answers);

        // A page start on the order's finish URL ends the activity with RESULT_OK. A finish URL
        // reported through onPageFinished does not (see finishAndCloseUrlRules).
        web.getWebViewClient().onPageStarted(payment.webView, "https://pay.example.org/order/7/finish", null);
        assertTrue(payment.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(payment).getResultCode());

        // The same result is delivered twice, yet the reply must count one answer, whose value is
        // true for RESULT_OK.
        shadowOf(dart.activity).receiveResult(start.intent, Activity.RESULT_OK, null);
        shadowOf(dart.activity).receiveResult(start.intent, Activity.RESULT_OK, null);
        assertEquals(1, reply.answers);
        assertEquals(true, reply.value);
    }

    @Test
    public void paymentUrlsOpenTheWebViewOnBothChannels() {
        // An explicit http scheme is kept as given, and with no title in the arguments the default
        // title asserted below is used.
        dart.send(DartSide.NATIVE, "openInAppPayment", Map.of("url", "http://pay.example.org/a"));
        Intent intent = started().intent;
        assertEquals("http://pay.example.org/a", intent.getStringExtra("url"));
        assertEquals("Pembayaran Midtrans Resmi", intent.getStringExtra("title"));
        for (String channel : new String[]{DartSide.UPDATER, DartSide.NATIVE}) {
            dart.send(channel, "openBrowserUrl", Map.of("url", "app.sandbox.midtrans.com/snap/v4/x"));
            assertEquals("http://app.sandbox.midtrans.com/snap/v4/x", started().intent.getStringExtra("url"));
        }
    }

    @Test
    public void finishAndCloseUrlRules() {
        PaymentWebViewActivity payment = open("https://pay.example.org/a");
        WebView webView = payment.webView;
        android.webkit.WebViewClient client = shadowOf(webView).getWebViewClient();
        // onPageFinished on a finish URL of the payment host leaves the page open.
        client.onPageFinished(webView, "https://pay.example.org/finish");
        assertFalse(payment.isFinishing());
        // Ordinary https navigation is left to the web view (false).
        assertFalse(client.shouldOverrideUrlLoading(webView, request("https://pay.example.org/next")));
        // A non-http scheme is taken over (true) and handed to another app as a view intent with
        // the same data string, while the page stays open.
        assertTrue(client.shouldOverrideUrlLoading(webView, request("gopay://pay?id=1")));
        assertEquals("gopay://pay?id=1", shadowOf(payment).getNextStartedActivity().getDataString());
        assertFalse(payment.isFinishing());
        // A page finishing on the GARRAFEN.billing host, written in upper case here, closes the
        // activity.
        client.onPageFinished(webView, "https://GARRAFEN.billing/done");
        assertTrue(payment.isFinishing());

        // A fresh activity is needed because the first one is already finishing.
        payment = open("https://pay.example.org/a");
        // A cancel URL is overridden and closes the page with RESULT_OK, the same result code a
        // finish gives.
        assertTrue(shadowOf(payment.webView).getWebViewClient().shouldOverrideUrlLoading(payment.webView, request("https://pay.example.org/cancel")));
        assertTrue(payment.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(payment).getResultCode());
    }

    @Test
    public void buttonsAndProgressBar() {
        PaymentWebViewActivity payment = open("https://pay.example.org/a");
        View root = payment.getWindow().getDecorView();
        // Clicking the button labelled "Muat Ulang" reloads the web view exactly once.
        find(root, "Muat Ulang").performClick();
        assertEquals(1, shadowOf(payment.webView).getReloadInvocations());
        // Progress below 100 shows the bar at that value; at 100 the bar is set to GONE.
        shadowOf(payment.webView).getWebChromeClient().onProgressChanged(payment.webView, 40);
        assertEquals(40, payment.progressBar.getProgress());
        assertEquals(View.VISIBLE, payment.progressBar.getVisibility());
        shadowOf(payment.webView).getWebChromeClient().onProgressChanged(payment.webView, 100);
        assertEquals(View.GONE, payment.progressBar.getVisibility());
        assertFalse(payment.isFinishing());
        // The button labelled "Tutup" closes the page with RESULT_OK, so the launching side would
        // answer true, as in the round trip above.
        find(root, "Tutup").performClick();
        assertTrue(payment.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(payment).getResultCode());
    }
}
