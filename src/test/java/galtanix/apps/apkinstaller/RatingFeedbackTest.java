/*
 * Tests the rating dialog shown on the second launch and the feedback form reached from a low
 * rating or from the menu. Helpers launch twice to get the rating dialog, tap the rating row at a
 * chosen width, and create a TLS key pair so a local mock server can receive the feedback post
 * over HTTPS. The tests check that a high rating gives a store toast and market link, a low one
 * opens the form, and a cancel suppresses the dialog later. They also check that the form
 * validates its fields before posting JSON.
 */
package galtanix.apps.apkinstaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import com.hsalf.smilerating.SmileRating;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RatingFeedbackTest {

    // The second launch shows the rating dialog
    public static Dialog ratingDialog() {
        // The first launch must show no dialog. The assertNull fails the calling test otherwise.
        Device.launch();
        assertNull(ShadowDialog.getLatestDialog());
        Device.launch();
        return ShadowDialog.getLatestDialog();
    }

    // A tap on the face at the given fraction of the row's width
    public static void tap(SmileRating rating, float fraction) {
        long now = SystemClock.uptimeMillis();
        // x is a fraction of the row's width, so 0.9 lands near the right end and 0.1 near the
        // left. A y of 10 px stays inside the row.
        float x = rating.getWidth() * fraction;
        // A down and an up at the same point and time make a tap.
        rating.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        rating.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 10, 0));
    }

    // A key and certificate for feedback.example, made by the JDK's keytool, which this JVM then trusts
    public static SSLContext feedbackServerTls() throws Exception {
        File keys = new File(Files.createTempDirectory("tls").toFile(), "feedback.p12");
        // keytool from the running JDK makes an RSA key pair in a PKCS12 store. Its subject and
        // DNS subject alternative name are both feedback.example, so hostname checks pass for that
        // name.
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "RSA",
                "-alias", "feedback", "-dname", "CN=feedback.example", "-ext", "san=dns:feedback.example",
                "-storetype", "PKCS12", "-keystore", keys.getPath(), "-storepass", "secret").inheritIO().start();
        if (keytool.waitFor() != 0) {
            throw new IllegalStateException("keytool failed");
        }
        // Pointing the JVM's default trust store at the same file lets clients that use default
        // trust accept the server's certificate.
        System.setProperty("javax.net.ssl.trustStore", keys.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "secret");
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keys)) {
            store.load(in, "secret".toCharArray());
        }
        KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        managers.init(store, "secret".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        // Only key managers are supplied. The null trust managers and random source leave the JSSE
        // defaults in place.
        tls.init(managers.getKeyManagers(), null, null);
        return tls;
    }

    @Test
    public void highRatingAsksForStoreStars() {
        Dialog dialog = ratingDialog();
        SmileRating rating = dialog.findViewById(R.id.smile_rating);
        // The dialog opens at 4, and the tap near the right end raises it to 5.
        assertEquals(4, rating.getRating());
        tap(rating, 0.9f);
        assertEquals(5, rating.getRating());

        dialog.findViewById(R.id.btnSubmit).performClick();

        // Submitting 5 must show the toast and start the market page through the application
        // context.
        assertEquals("Please give us 5 stars on Google Play!!!", ShadowToast.getTextOfLatestToast());
        assertEquals(Uri.parse("market://details?id=example.apps.apkinstaller"), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());
    }

    @Test
    public void lowRatingOpensFeedback() {
        Dialog dialog = ratingDialog();
        tap(dialog.findViewById(R.id.smile_rating), 0.1f);
        dialog.findViewById(R.id.btnSubmit).performClick();
        // A low rating must open another dialog that holds the email field.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.edtEmail));
    }

    @Test
    public void cancelledRatingIsNeverShownAgain() {
        // After a cancel, two more launches must leave the latest dialog the same object, so no
        // new dialog appeared.
        ratingDialog().findViewById(R.id.btnCancel).performClick();
        Dialog last = ShadowDialog.getLatestDialog();
        Device.launch();
        Device.launch();
        assertSame(last, ShadowDialog.getLatestDialog());
    }

    @Test
    public void feedbackChecksItsFieldsThenPostsTheJson() throws Exception {
        MainActivity activity = Device.launch();
        shadowOf(activity).clickMenuItem(R.id.menu_item_feedback);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText email = dialog.findViewById(R.id.edtEmail);
        EditText content = dialog.findViewById(R.id.edtContent);

        email.setText("not an email");
        content.setText("The list is very useful");
        dialog.findViewById(R.id.btnSubmit).performClick();
        // The invalid email gets an error first. Once the email is valid, the 9-character "too
        // short" content is rejected, while the 23-character text below passes.
        assertNotNull(email.getError());

        email.setText("user@example.com");
        content.setText("too short");
        dialog.findViewById(R.id.btnSubmit).performClick();
        assertNotNull(content.getError());

        try (MockWebServer server = new MockWebServer()) {
            server.useHttps(feedbackServerTls().getSocketFactory(), false);
            server.enqueue(new MockResponse().setBody("ok"));
            // The server is started on fixed port 8080 with the TLS socket factory, so the app's
            // post must arrive there over HTTPS.
            server.start(8080);
            content.setText("The list is very useful");
            dialog.findViewById(R.id.btnSubmit).performClick();

            // Only a request over TLS reaches the server
            RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
            assertNotNull(request);
            assertEquals("/customer_feedback", request.getPath());
            // The body, parsed as JSON, must carry exactly the email and content typed in.
            JSONObject json = new JSONObject(request.getBody().readUtf8());
            assertEquals("user@example.com", json.getString("email"));
            assertEquals("The list is very useful", json.getString("content"));
        }
        // The thank-you toast comes from work posted back to the main looper, so idle runs that
        // work before the check.
        Device.idle();
        assertEquals("Thank you for your feedback. We will response as soon as possible!", ShadowToast.getTextOfLatestToast());
    }
}
