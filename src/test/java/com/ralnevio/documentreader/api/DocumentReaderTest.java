/*
 * Exercises the DocumentReader facade under Robolectric: a refused licence leaves the reader not
 * ready, and null input is rejected at once. Once ReaderTestSupport.pastLicence has marked engine
 * and reader as licensed by reflection, it covers recognition of single bitmaps, page sets and
 * camera frames. Every test starts from a fresh reader, and each call reports through an Outcome
 * completion. await runs the main looper until that completion has been called, so background work
 * and main-thread callbacks both finish before the assertions.
 */
package com.ralnevio.documentreader.api;

import static com.ralnevio.documentreader.api.ReaderTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import com.ralnevio.documentreader.api.completions.IDocumentReaderCompletion;
import com.ralnevio.documentreader.api.errors.DocumentReaderException;
import com.ralnevio.documentreader.api.params.DocReaderConfig;
import com.ralnevio.documentreader.api.params.ImageInputParam;
import com.ralnevio.documentreader.api.results.DocumentReaderResults;
import com.ralnevio.documentreader.api.results.ElementPosition;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class DocumentReaderTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** The last completion call: action, results, error. */
    private static class Outcome implements IDocumentReaderCompletion {
        volatile Integer action;
        volatile DocumentReaderResults results;
        volatile DocumentReaderException error;

        @Override
        public void onCompleted(int action, DocumentReaderResults results, DocumentReaderException error) {
            this.results = results;
            this.error = error;
            // action is written last: tests wait on it becoming non-null, and as a volatile write
            // it publishes the results and error written before it.
            this.action = action;
        }
    }

    @Before
    public void setUp() throws Exception {
        ReaderTestSupport.freshReader();
    }

    @Test
    public void anyLicenceIsRefusedAndRecognitionThenReportsNotInitialized() throws Exception {
        final AtomicReference<Boolean> success = new AtomicReference<>();
        final AtomicReference<DocumentReaderException> error = new AtomicReference<>();
        // The licence bytes are arbitrary; the completion stores the error before the flag that
        // the await below polls.
        DocumentReader.Instance().initializeReader(context, new DocReaderConfig("any licence".getBytes(), null), (ok, e) -> {
            error.set(e);
            success.set(ok);
        });
        await(() -> success.get() != null);

        assertFalse(success.get());
        assertTrue(error.get().getMessage(), error.get().getMessage().startsWith("License is not valid"));
        assertFalse(DocumentReader.Instance().isReady());
        assertEquals("Not initialized", DocumentReader.Instance().getStatus());

        Outcome outcome = new Outcome();
        DocumentReader.Instance().recognizeImage(Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888), outcome);
        await(() -> outcome.action != null);
        // Recognition on a reader that never accepted a licence still completes, with action 3 and
        // error code 1.
        assertEquals(3, (int) outcome.action);
        assertEquals(1, outcome.error.getErrorCode());
        assertEquals("Not initialized", outcome.error.getMessage());

        // a call right after the refusal gets its own answer
        Outcome next = new Outcome();
        DocumentReader.Instance().recognizeImage(Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888), next);
        await(() -> next.action != null);
        assertEquals("Not initialized", next.error.getMessage());
    }

    @Test
    public void validatorRefusesNullInputWithItsError() {
        Outcome outcome = new Outcome();
        // No await follows, so the null bitmap must be refused and the completion called before
        // recognizeImage returns, with action 3, no results and error code 2.
        DocumentReader.Instance().recognizeImage((Bitmap) null, outcome);

        assertEquals(3, (int) outcome.action);
        assertNull(outcome.results);
        assertEquals(2, outcome.error.getErrorCode());
    }

    @Test
    public void pastTheLicenceABitmapIsRecognisedIntoTheReadersResults() throws Exception {
        // Creates the engine and marks it and the reader as licensed, so recognition runs without
        // initializeReader.
        ReaderTestSupport.pastLicence(context);
        Outcome outcome = new Outcome();
        DocumentReader.Instance().recognizeImage(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), outcome);
        await(() -> outcome.action != null);

        assertEquals(1, (int) outcome.action);
        assertNull(outcome.error);
        // The completion receives the very object the reader keeps in documentReaderResults.
        assertSame(DocumentReader.Instance().documentReaderResults, outcome.results);
        assertEquals(1, outcome.results.documentPosition.size());
        ElementPosition page = outcome.results.documentPosition.get(0);
        // The one page position reaches the bitmap's far corner: right-bottom equals its width 40
        // and height 30.
        assertEquals(40, page.rightBottom.x);
        assertEquals(30, page.rightBottom.y);
        // A blank bitmap yields no text field of type 1.
        assertNull(outcome.results.getTextFieldValueByType(1));
        // Recognition leaves a capture session id behind.
        assertNotNull(DocumentReader.Instance().getVideoCaptureSessionId());

        // unloading ends the licensed state: the next image reports "Not initialized" again
        DocumentReader.Instance().deinitializeReader();
        Outcome after = new Outcome();
        DocumentReader.Instance().recognizeImage(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), after);
        await(() -> after.action != null);
        assertEquals("Not initialized", after.error.getMessage());
    }

    @Test
    public void pastTheLicenceASetOfPagesGivesOnePositionAPage() throws Exception {
        ReaderTestSupport.pastLicence(context);
        Outcome outcome = new Outcome();
        // Two bitmaps of different sizes and pixel formats give one position each, in input order:
        // index 0 is 20 wide, index 1 is 16 high.
        DocumentReader.Instance().recognizeImages(new Bitmap[]{
                Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888),
                Bitmap.createBitmap(12, 16, Bitmap.Config.RGB_565)}, outcome);
        await(() -> outcome.action != null);

        assertEquals(1, (int) outcome.action);
        assertEquals(2, outcome.results.documentPosition.size());
        assertEquals(0, outcome.results.documentPosition.get(0).pageIndex);
        assertEquals(20, outcome.results.documentPosition.get(0).rightBottom.x);
        assertEquals(1, outcome.results.documentPosition.get(1).pageIndex);
        assertEquals(16, outcome.results.documentPosition.get(1).rightBottom.y);
    }

    @Test
    public void processingParametersReachTheEngineAsJson() throws Exception {
        ReaderTestSupport.pastLicence(context);
        // Only leftTop.x and rightBottom.y are set, to 3 and 7; both values come back unchanged in
        // the result, showing the given position travelled through the parameters into the engine
        // and back.
        ElementPosition given = new ElementPosition();
        given.leftTop.x = 3;
        given.rightBottom.y = 7;
        DocumentReader.Instance().processParams().documentPosition = given;
        Outcome still = new Outcome();
        DocumentReader.Instance().recognizeImage(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), still);
        await(() -> still.action != null);
        ElementPosition found = still.results.documentPosition.get(0);
        assertEquals(3, found.leftTop.x);
        assertEquals(7, found.rightBottom.y);

        // a frame finds no document: the session goes on until its timeout (seconds -> ms) passed
        DocumentReader.Instance().processParams().timeout = 100.0;
        Outcome frame = new Outcome();
        DocumentReader.Instance().recognizeImageFrame(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), new ImageInputParam(8, 8, 254), frame);
        await(() -> frame.action != null);
        assertEquals(0, (int) frame.action);
        assertTrue(frame.results.documentPosition.isEmpty());

        // A zero timeout has already passed on the first frame, so the session finishes with
        // action 1.
        DocumentReader.Instance().processParams().timeout = 0.0;
        Outcome last = new Outcome();
        DocumentReader.Instance().recognizeImageFrame(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), new ImageInputParam(8, 8, 254), last);
        await(() -> last.action != null);
        assertEquals(1, (int) last.action);
    }
}
