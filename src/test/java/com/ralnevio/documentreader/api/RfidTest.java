/*
 * Drives the reader's chip path under Robolectric. setUp refuses a licence, so initialisation
 * reports false. It also enables a shadowed NFC adapter and takes a fresh ChipStandIn chip. Each
 * test then either opens RfidActivity through startRFIDReader and taps a tag intent into it, or
 * calls readRFID directly through read. One completion feeds the shared lists: progress for action
 * 5, and results and error for any other action. The RFID notification callback keeps codes and
 * bundles side by side. Tests poll these through await, which advances the main looper.
 * ReaderTestSupport.pastLicence must come first for a tag to be read.
 */
package com.ralnevio.documentreader.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.tech.IsoDep;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ralnevio.documentreader.api.completions.IDocumentReaderCompletion;
import com.ralnevio.documentreader.api.completions.IRfidPKDCertificateCompletion;
import com.ralnevio.documentreader.api.completions.IRfidReaderRequest;
import com.ralnevio.documentreader.api.completions.IRfidTASignatureCompletion;
import com.ralnevio.documentreader.api.errors.DocumentReaderException;
import com.ralnevio.documentreader.api.params.DocReaderConfig;
import com.ralnevio.documentreader.api.params.rfid.PKDCertificate;
import com.ralnevio.documentreader.api.params.rfid.authorization.PAResourcesIssuer;
import com.ralnevio.documentreader.api.params.rfid.authorization.TAChallenge;
import com.ralnevio.documentreader.api.results.DocumentReaderResults;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Reading a document's chip: the RFID screen from startRFIDReader with a tag's intent, and
 * readRFID with the PKD request and the engine's HTTP request, against the chip stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ChipStandIn.ShadowChipIsoDep.class)
public class RfidTest {

    /**
     * Expected in the "rfid.error.code" extra of the failure notification when the chip stops
     * answering partway through a read.
     */
    private static final int NO_CHIP_DETECTED = 0x80010001;
    /**
     * The rfidResult expected with strictProcessing on when no CSCA certificate reaches the
     * engine, whether from the reader request, addPKDCertificates or the rfidPkdUrl server.
     */
    private static final int PA_SIGNATURE_CHECK_FAILED = 0x83000030;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Written from completion callbacks and read by await's polling, hence a copy-on-write list;
     * read clears it before each read.
     */
    private final List<Integer> actions = new CopyOnWriteArrayList<>();
    /** Progress notifications (action 5): code, value. */
    private final List<int[]> progress = new CopyOnWriteArrayList<>();
    /**
     * Added in pairs with rfidNotificationCodes, so index i of both lists belongs to the same
     * notification.
     */
    private final List<Bundle> rfidNotifications = new CopyOnWriteArrayList<>();
    private final List<Integer> rfidNotificationCodes = new CopyOnWriteArrayList<>();
    /**
     * Only non-progress completions set these, and volatile lets the polling thread see a
     * callback's writes.
     */
    private volatile DocumentReaderResults results;
    private volatile DocumentReaderException error;
    /**
     * Answers for the IsoDep shadow. Tests lower answersLeft to make it fall silent mid-read, and
     * check it is still Integer.MAX_VALUE when no command reached it.
     */
    private ChipStandIn chip;

    /**
     * Action 5 carries only the notification's code and value, so it goes to progress and never
     * overwrites results or error. The action is appended last, so a poller that sees action 1
     * already has its results.
     */
    private final IDocumentReaderCompletion completion = (action, r, e) -> {
        if (action == 5) {
            progress.add(new int[]{r.documentReaderNotification.code, r.documentReaderNotification.value});
        } else {
            results = r;
            error = e;
        }
        actions.add(action);
    };

    @Before
    public void setUp() throws Exception {
        ReaderTestSupport.freshReader();
        chip = ChipStandIn.travelDocument();
        // The NFC feature and an enabled default adapter let RfidActivity get past its NFC checks;
        // the no-NFC test removes the hardware afterwards.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        // the licence is refused; the transceiver is made and handed to the engine all the same
        AtomicReference<Boolean> initialised = new AtomicReference<>();
        DocumentReader.Instance().initializeReader(app, new DocReaderConfig("licence".getBytes(), null),
                (ok, e) -> initialised.set(ok));
        // initializeReader answers through its callback, and null means it hasn't called back yet.
        await(() -> initialised.get() != null);
        // The licence bytes are refused; tests that need a read call pastLicence afterwards.
        assertFalse(initialised.get());
    }

    /**
     * Starts the RFID flow and checks that it launched RfidActivity. It then builds that activity
     * from the launch intent itself, so its extras reach onCreate, and setup runs create, start
     * and resume.
     */
    private ActivityController<RfidActivity> openScreen() {
        DocumentReader.Instance().startRFIDReader(app, completion, null, (code, info) -> {
            rfidNotifications.add(info);
            rfidNotificationCodes.add(code);
        });
        // getNextStartedActivity consumes the recorded intent, so it is read once here.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(RfidActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(RfidActivity.class, started).setup();
    }

    private static void tapChip(ActivityController<RfidActivity> screen) {
        // Hands the tag over as onNewIntent, the way foreground dispatch delivers a discovered tag
        // to an activity that is already running.
        screen.newIntent(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, ChipStandIn.tag()));
    }

    private static String status(RfidActivity activity) {
        return ((TextView) activity.findViewById(R.id.rfidStatus)).getText().toString();
    }

    @Test
    public void withoutNfcTheScreenReportsError201() {
        // Set before the screen opens, so RfidActivity finds no NFC hardware during setup.
        ShadowNfcAdapter.setNfcHardwareExists(false);
        ActivityController<RfidActivity> screen = openScreen();

        // Only one action, 3, arrives, with error 201, and the screen finishes itself during
        // setup.
        assertEquals(Collections.singletonList(3), actions);
        assertEquals(201, error.getErrorCode());
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void beforeTheLicenceNoTagIsDispatchedAndTheEngineRefusesToRead() throws Exception {
        ActivityController<RfidActivity> screen = openScreen();
        // Without the licence the screen enables no foreground dispatch and keeps the enable-NFC
        // button hidden.
        assertNull(shadowOf(NfcAdapter.getDefaultAdapter(app)).getEnabledActivity());
        assertEquals(View.GONE, screen.get().findViewById(R.id.enableNfcBtn).getVisibility());

        // Calling readRFID directly fails with the licence error as well.
        DocumentReader.Instance().readRFID(IsoDep.get(ChipStandIn.tag()), completion);
        await(() -> error != null);
        assertEquals(3, (int) actions.get(actions.size() - 1));
        assertTrue(error.getMessage(), error.getMessage().startsWith("License is not valid"));
        // No command reached the chip, since answersLeft is untouched.
        assertEquals(Integer.MAX_VALUE, chip.answersLeft);

        // Skip ends the session with action 2 and closes the screen.
        screen.get().findViewById(R.id.skipRfidBtn).performClick();
        assertEquals(2, (int) actions.get(actions.size() - 1));
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void behindTheLicenceATagIsReadWithProgressPerDataGroupToSuccess() throws Exception {
        ReaderTestSupport.pastLicence(app);
        ActivityController<RfidActivity> screen = openScreen();
        // Past the licence, the screen itself is the foreground-dispatch target.
        assertSame(screen.get(), shadowOf(NfcAdapter.getDefaultAdapter(app)).getEnabledActivity());

        tapChip(screen);
        await(() -> actions.contains(1));

        assertEquals(1, results.rfidResult);
        // A read that succeeds gives exactly one RFID notification, with code 1; the retry test
        // expects code 2 on failure.
        assertEquals(Collections.singletonList(1), rfidNotificationCodes);
        assertEquals("Chip reading finished", status(screen.get()));
        assertTrue(screen.get().isFinishing());
        // The data-group label keeps its last "Reading ..." text after the read has finished.
        String dataGroup = ((TextView) screen.get().findViewById(R.id.currentRfidDgTv)).getText().toString();
        assertTrue(dataGroup, dataGroup.startsWith("Reading "));
        // EF.COM, DG1, DG2 (read in several parts), EF.SOD, each from 0 to 100
        List<Integer> dg2 = new CopyOnWriteArrayList<>();
        // Collects the values reported under code 0x30002, the series named dg2. It must run from
        // 0 to 100 in more than three steps, because that file comes in several parts.
        for (int[] p : progress)
            if (p[0] == 0x30002) dg2.add(p[1]);
        assertEquals(0, (int) dg2.get(0));
        assertEquals(100, (int) dg2.get(dg2.size() - 1));
        assertTrue(dg2.toString(), dg2.size() > 3);
        // The other three files only need to reach 100 somewhere in the progress list.
        for (int file : new int[]{0x30017, 0x30001, 0x30015})
            assertTrue(Integer.toHexString(file), progress.stream().anyMatch(p -> p[0] == file && p[1] == 100));
    }

    @Test
    public void aChipThatStopsAnsweringInvalidatesTheSessionAndIsRetried() throws Exception {
        ReaderTestSupport.pastLicence(app);
        ActivityController<RfidActivity> screen = openScreen();
        // Five answers and then silence, so the read breaks off partway.
        chip.answersLeft = 5;

        tapChip(screen);
        await(() -> rfidNotificationCodes.contains(2));
        // The failure notification is the second one recorded, so its bundle is at index 1.
        assertEquals(NO_CHIP_DETECTED, rfidNotifications.get(1).getInt("rfid.error.code"));
        // A failed read marks the session invalidated but keeps the screen open, with Skip shown
        // and no action 1, so the chip can be tapped again.
        assertTrue(DocumentReader.Instance().rfidSessionWasInvalidated);
        assertFalse(screen.get().isFinishing());
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.skipRfidBtn).getVisibility());
        assertFalse(actions.contains(1));

        // Three seconds of main-looper time bring the status back to the place-phone prompt.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(app.getString(R.string.strPlacePhoneOnDoc), status(screen.get()));

        // With the chip answering again, a second tap reads through to action 1 and clears
        // rfidSessionWasInvalidated.
        chip.answersLeft = Integer.MAX_VALUE;
        tapChip(screen);
        await(() -> actions.contains(1));
        assertEquals(1, results.rfidResult);
        assertFalse(DocumentReader.Instance().rfidSessionWasInvalidated);
    }

    /** Answers a PA request with the given certificates and remembers what was asked. */
    private static class PkdRequest implements IRfidReaderRequest {
        /**
         * One entry per request: the serial-number bytes as text, a space, then the issuer's
         * friendlyName, for example "1a2b3c CN=CSCA Utopia,O=Utopia,C=UT".
         */
        final List<String> asked = new CopyOnWriteArrayList<>();
        final PKDCertificate[] answer;

        /**
         * With no arguments it answers with an empty array, which leaves the PA check to fail
         * under strict processing.
         */
        PkdRequest(PKDCertificate... answer) {
            this.answer = answer;
        }

        @Override
        public void onRequestPACertificates(byte[] serialNumber, PAResourcesIssuer issuer, IRfidPKDCertificateCompletion c) {
            asked.add(new String(serialNumber) + " " + issuer.friendlyName);
            // Answers at once, inside the engine's request.
            c.onCertificatesReceived(answer);
        }

        @Override
        public void onRequestTACertificates(String keyCAR, IRfidPKDCertificateCompletion c) {
            // These reads expect passive authentication only, so any TA request fails the test.
            fail("no TA request expected");
        }

        @Override
        public void onRequestTASignature(TAChallenge challenge, IRfidTASignatureCompletion c) {
            fail("no TA request expected");
        }
    }

    /**
     * Clears actions first, so await waits for this read's action 1 and not an earlier one. It
     * then returns rfidResult from the results stored with that action.
     */
    private int read(IRfidReaderRequest request) throws Exception {
        actions.clear();
        // A null request leaves the engine without a reader request, as in the HTTP test.
        DocumentReader.Instance().readRFID(IsoDep.get(ChipStandIn.tag()), completion, request);
        await(() -> actions.contains(1));
        return results.rfidResult;
    }

    @Test
    public void aPkdRequestIsAnsweredThroughTheReaderRequest() throws Exception {
        ReaderTestSupport.pastLicence(app);
        // With strict processing, a read whose CSCA can't be found ends in
        // PA_SIGNATURE_CHECK_FAILED, as the empty requests below show.
        DocumentReader.Instance().rfidScenario().strictProcessing = true;
        PKDCertificate csca = new PKDCertificate();
        csca.binaryData = ChipStandIn.resource("rfid/csca.der");

        PkdRequest answering = new PkdRequest(csca);
        // The engine asks once, with the chip's serial and issuer, and the certificate it gets
        // back lets the read succeed.
        assertEquals(1, read(answering));
        assertEquals(Collections.singletonList("1a2b3c CN=CSCA Utopia,O=Utopia,C=UT"), answering.asked);

        // An empty answer makes the signature check fail.
        assertEquals(PA_SIGNATURE_CHECK_FAILED, read(new PkdRequest()));

        // certificates given beforehand reach the engine: nothing is asked until they are cleared
        DocumentReader.Instance().addPKDCertificates(Collections.singletonList(csca));
        PkdRequest unanswered = new PkdRequest();
        // With the certificate added beforehand, the request is never called.
        assertEquals(1, read(unanswered));
        assertTrue(unanswered.asked.isEmpty());
        DocumentReader.Instance().clearPKDCertificates();
        // After clearPKDCertificates the engine asks again, exactly once, and fails on the empty
        // answer.
        assertEquals(PA_SIGNATURE_CHECK_FAILED, read(unanswered));
        assertEquals(1, unanswered.asked.size());
    }

    @Test
    public void anHttpRequestFromTheEngineReachesTheServerThroughHttpRequestHelper() throws Exception {
        byte[] csca = ChipStandIn.resource("rfid/csca.der");
        List<String> served = new CopyOnWriteArrayList<>();
        // Port 0 lets the system choose a free loopback port, which getAddress reports below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pkd", exchange -> {
            // Records each request's query and Accept header, then answers with the DER
            // certificate. A path outside /pkd, such as /none, matches no context.
            served.add(exchange.getRequestURI().getQuery() + " " + exchange.getRequestHeaders().getFirst("Accept"));
            exchange.sendResponseHeaders(200, csca.length);
            exchange.getResponseBody().write(csca);
            exchange.close();
        });
        server.start();
        try {
            ReaderTestSupport.pastLicence(app);
            shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
            DocumentReader.Instance().rfidScenario().strictProcessing = true;
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            // rfidPkdUrl tells the engine where to send its certificate request. The recorded
            // entry shows serial and issuer in the query, the issuer URL-encoded, with Accept set
            // to application/pkix-cert.
            DocumentReader.Instance().processParams().customParams = new JSONObject().put("rfidPkdUrl", base + "/pkd");

            // No reader request is given, so the certificate can only come over HTTP.
            assertEquals(1, read(null));
            assertEquals(Collections.singletonList(
                    "serial=1a2b3c&issuer=CN=CSCA+Utopia,O=Utopia,C=UT application/pkix-cert"), served);

            // a server that has no such certificate (404) authenticates nothing
            DocumentReader.Instance().processParams().customParams = new JSONObject().put("rfidPkdUrl", base + "/none");
            assertEquals(PA_SIGNATURE_CHECK_FAILED, read(null));
        } finally {
            // Stopped in finally, so a failed assertion doesn't leave the port bound.
            server.stop(0);
        }
    }

    /** Runs the main looper, its clock going on, until the condition holds. */
    private static void await(Callable<Boolean> done) throws Exception {
        // A 20-second wall-clock limit, checked after each pass.
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            // Advancing the looper clock by 50 ms lets delayed posts run, not just those already
            // due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (System.currentTimeMillis() > end)
                fail("timed out");
            // The short sleep gives background threads time to reach their callbacks.
            Thread.sleep(5);
        }
    }
}
