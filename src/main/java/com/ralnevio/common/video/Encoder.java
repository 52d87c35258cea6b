/*
 * Records camera frames into a video, leaving the actual encoding to subclasses through onStart,
 * onAddFrame and onStop. addFrame takes one of two paths: with a fixed video size frames sit in a
 * bounded in-memory list; otherwise a thread per frame writes it to a temp file, and a reader
 * thread turns each path back into a VideoFrame on a blocking queue. One encoding thread drains
 * the active source until finishEncode was called and the source is empty, then calls onStop and
 * reports to the listener on the main thread.
 */
package com.ralnevio.common.video;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ralnevio.common.utils.FileUtil;
import com.ralnevio.common.utils.RegulaLog;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

public abstract class Encoder {

    //Video status
    public static final int VIDEO_DEFAULT = 0;
    /**
     * Passed to finishEncode and kept as videoState for getCurrentVideoStatus; this class only
     * stores it.
     */
    public static final int VIDEO_ABORTED = 1;
    public static final int VIDEO_TIMEOUT = 2;
    public static final int VIDEO_INACTIVE = 3;
    //State status
    public static final int STATE_RECORDING = 1, STATE_CANCELED = 2, STATE_RECORDING_UNTIL_LAST_FRAME = 3, STATE_FINISHED = 4;
    /**
     * Lifecycle: IDLE after restart, RECORDING after startEncode, RECORDING_UNTIL_LAST_FRAME after
     * finishEncode, FINISHED once the encoder thread has drained, CANCELED after interruptEncode
     * or an OutOfMemoryError.
     */
    protected static final int STATE_IDLE = 0;
    /**
     * Caps both the number of live frame-store threads and the capacity of each blocking queue;
     * while 15 store threads run, addFrame drops new frames.
     */
    private final int MAX_THREADS_STORE_FRAMES = 15;
    /**
     * Main-looper handler, so the listener callback always runs on the UI thread.
     */
    protected Handler HANDLER = new Handler(Looper.getMainLooper());
    /**
     * Left for subclasses: colorFormat is copied into every frame read back from disk, and
     * addedFrameCount only appears in the finish log here.
     */
    protected int colorFormat, addedFrameCount;
    private File videoDir;
    private String outputFilePath = null;
    private volatile int state = STATE_IDLE, width, height;
    private long startEncodeTime = 0;
    private EncoderListener encoderListener;
    private String tempFramesPath;
    private int totalSavedFrames = 0, actualTotalSavedFrames = 0;
    /**
     * The fixed-size list is trimmed once it reaches this size, so at most 89 frames are kept.
     */
    private final int frameCount = 90;
    /**
     * Starts at -1 so the first timestamp read back is always accepted.
     */
    private long lastStoredTimeFrame = -1;
    private final boolean isFixedVideoSize;
    private final List<Thread> frameThreadList = Collections.synchronizedList(new ArrayList<>());
    /**
     * storeQueue carries temp-file paths from store threads to the reader, and frameQueue carries
     * rebuilt frames from the reader to the encoder; put blocks while 15 entries wait.
     */
    private final BlockingQueue<String> storeQueue = new ArrayBlockingQueue<>(MAX_THREADS_STORE_FRAMES, true);
    private final BlockingQueue<VideoFrame> frameQueue = new ArrayBlockingQueue<>(MAX_THREADS_STORE_FRAMES, true);
    private final List<VideoFrame> frameQueueList;
    private Thread encodingThread;
    private Thread frameReadRunnable;
    private int videoState = VIDEO_DEFAULT;
    /**
     * Counts consecutive empty polls in the encoder thread and resets when a frame arrives.
     */
    private int attempsToGetFrame = 0;

    public Encoder(Context context, boolean isFixedVideoSize, String outputVideoFolder) {

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS", Locale.getDefault());
        videoDir = new File(outputVideoFolder);
        videoDir.mkdirs();
        // Temp frames live under the app's internal files dir in <folder
        // name>/TEMP/VideoFrames_<millis>, giving each Encoder its own directory, while the mp4
        // goes to outputVideoFolder under a timestamped name.
        File tempFrameDir = new File(context.getFilesDir(), videoDir.getName() + "/TEMP/VideoFrames_" + System.currentTimeMillis());
        if (!tempFrameDir.exists()) tempFrameDir.mkdirs();
        tempFramesPath = tempFrameDir.getPath();
        frameQueueList = Collections.synchronizedList(new ArrayList<>());
        this.isFixedVideoSize = isFixedVideoSize;
        Date date = new Date(System.currentTimeMillis());
        File encodedFile = new File(videoDir, "recording_" + simpleDateFormat.format(date) + ".mp4");
        setOutputFilePath(encodedFile.getPath());

    }

    /**
     * Call before frames arrive: fixed-size frames capture width and height inside addFrame, and
     * file-backed ones capture them when the reader rebuilds them.
     */
    public void setOutputSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void startEncode(EncoderListener encoderListener) {
        RegulaLog.d("start encode video");
        // Resets state to IDLE and recreates the temp directory, which earlier finish or interrupt
        // calls delete.
        restart();

        if (this.state == STATE_CANCELED || this.state == STATE_RECORDING_UNTIL_LAST_FRAME) return;

        this.encoderListener = encoderListener;
        startEncodeTime = System.currentTimeMillis();
        onStart();
        this.state = STATE_RECORDING;

        // The encoder thread consumes frames; the reader thread only has work in file-backed mode,
        // where it feeds frameQueue.
        encodingThread = new Thread(mRunnableEncoder);
        encodingThread.setName("EncodeThread");
        encodingThread.start();
        frameReadRunnable = new Thread(new FrameReadRunnable());
        frameReadRunnable.start();
    }

    public void interruptEncode() {
        RegulaLog.d("stop encode video");
        if (encodingThread != null && encodingThread.isAlive()) {
            encodingThread.interrupt();
        }
        // Interrupting makes store threads blocked in storeQueue.put throw and exit; clearing the
        // list resets addFrame's thread cap.
        if (frameThreadList.size() > 0) {
            synchronized (frameThreadList) {
                for (Thread thread : frameThreadList) {
                    thread.interrupt();
                }
            }
            frameThreadList.clear();
        }
        if (frameReadRunnable != null) frameReadRunnable.interrupt();

        // CANCELED stops the encoder loop and makes addFrame refuse frames; the partial output
        // file and temp frames are then removed and the listener dropped, so a later finish
        // notification finds no listener.
        state = STATE_CANCELED;

        boolean isFileDeleted = new File(outputFilePath).delete();
        RegulaLog.d("video file removed: " + isFileDeleted);

        FileUtil.deleteDirectory(tempFramesPath);

        removeListener();
    }

    public void restart() {
        state = STATE_IDLE;
        File dir = new File(tempFramesPath);
        if (!dir.exists()) dir.mkdir();
    }

    public void finishEncode(int videoState) {
        RegulaLog.d("finish video encode");
        // Acts only while recording: it stores the status and switches to
        // RECORDING_UNTIL_LAST_FRAME, which stops addFrame and lets the encoder stop once its
        // source is empty.
        if (getCurrentState() == STATE_RECORDING && getCurrentState() != STATE_RECORDING_UNTIL_LAST_FRAME) {
            this.videoState = videoState;
            notifyLastFrameAdded();
        }
    }

    private void notifyEncodeFinish() {
        // Captured before state is overwritten with FINISHED, so the listener still learns whether
        // the run was canceled.
        int stateAtFinish = state != STATE_CANCELED ? STATE_FINISHED : STATE_CANCELED;
        this.state = STATE_FINISHED;

        // The listener is cleared right after its call, so it hears at most once.
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                RegulaLog.d("Notify encoder finished");
                if (encoderListener != null) {
                    encoderListener.videoEncodingFinished(stateAtFinish, getOutputFilePath());
                    removeListener();
                }
            }
        });
        RegulaLog.d("Encode video finished, ms: " + (System.currentTimeMillis() - startEncodeTime) + " frames: " + addedFrameCount);

        // Runs on the encoder thread right after posting, so temp frames are removed whether or
        // not a listener exists.
        FileUtil.deleteDirectory(tempFramesPath);
    }

    public void addFrame(byte[] data, int orientation, boolean isFrontCamera) {

        // Frames are refused once canceled, finishing or finished; in IDLE they are still accepted
        // and buffered before startEncode.
        if (state == STATE_CANCELED || state == STATE_RECORDING_UNTIL_LAST_FRAME || state == STATE_FINISHED || data == null)
            return;

        if (frameThreadList.size() >= MAX_THREADS_STORE_FRAMES) {
            return;
        }

        if (isFixedVideoSize) {
            // Frames are kept in memory, only the most recent ones are retained
            byte[] frame = null;
            try {
                // Copied so the caller may reuse its buffer; an OutOfMemoryError cancels the whole
                // recording and drops every buffered frame.
                frame = new byte[data.length];
                System.arraycopy(data, 0, frame, 0, data.length);
            } catch (OutOfMemoryError e) {
                state = STATE_CANCELED;
                frameQueueList.clear();
                RegulaLog.e(e.getMessage());
                frame = null;
            }
            if (frame == null) return;
            frameQueueList.add(new VideoFrame(frame, orientation, isFrontCamera, getWidth(), getHeight()));
            // Drops the oldest frame when the list reaches frameCount; the 90th add, for example,
            // leaves 89.
            if (frameQueueList.size() >= frameCount)
                frameQueueList.remove(0);
        } else {
            // Frame parameters are encoded in the temp file name and parsed back by FrameReadRunnable
            long timeStamp = System.currentTimeMillis();
            // A back-camera frame at 1700 ms with orientation 90 becomes Live_1700_90_false.nv21.
            File file = new File(tempFramesPath + "/Live_" + timeStamp + "_" + orientation + "_" + isFrontCamera + ".nv21");
            FrameStoreRunnable fes = new FrameStoreRunnable(data, file);
            Thread thread = new Thread(fes);
            frameThreadList.add(thread);
            thread.start();
            RegulaLog.d("Current thread count: " + frameThreadList.size());
        }

    }

    public void setOutputFilePath(String filePath) {
        outputFilePath = filePath;
    }

    public String getOutputFilePath() {
        return outputFilePath;
    }

    public void notifyLastFrameAdded() {
        state = STATE_RECORDING_UNTIL_LAST_FRAME;
    }

    int getHeight() {
        return height;
    }

    int getWidth() {
        return width;
    }

    public int getCurrentState() {
        return state;
    }

    public int getCurrentVideoStatus() {
        return this.videoState;
    }

    public boolean getIsFixedVideoSize() {
        return this.isFixedVideoSize;
    }

    private final Runnable mRunnableEncoder = new Runnable() {
        @Override
        public void run() {
            // Each pass takes at most one frame; the loop ends only on cancel, or when finishing
            // with the source empty.
            while (state != STATE_CANCELED) {

                VideoFrame frame = getNextFrame();

                if (frame == null) {
                    // The post-increment compares the old count, so six empty polls in a row just
                    // retry and the seventh is the first to check isLastFrame; in file mode each
                    // poll can wait up to 200 ms.
                    if (attempsToGetFrame++ > 5) {
                        RegulaLog.d("Empty frame get, attempt: " + attempsToGetFrame);
                        if (!isLastFrame())
                            continue;
                        RegulaLog.d("Buffer is empty. Last frame added");
                    } else continue;
                } else {
                    attempsToGetFrame = 0;
                    RegulaLog.d("come new frame to store video");
                    try {
                        onAddFrame(frame);
                    } catch (OutOfMemoryError e) {
                        state = STATE_CANCELED;
                        RegulaLog.e(e.getMessage());
                    } catch (Exception e) {
                        RegulaLog.e(e.getMessage());
                    }
                    if (isLastFrame()) {
                        RegulaLog.d("Last frame added");
                    } else if (state != STATE_CANCELED) {
                        continue;
                    }
                }

                break;
            }

            RegulaLog.d("add Frame finished");
            // onStop runs before the listener hears the result, so a subclass can complete the
            // file first.
            onStop();
            notifyEncodeFinish();
        }
    };

    private VideoFrame getNextFrame() {
        RegulaLog.d("Poll new frame for encoder, isFixedVideoSize: " + isFixedVideoSize);
        // File mode blocks up to 200 ms on frameQueue; fixed mode returns at once when the list is
        // empty.
        if (!isFixedVideoSize) {
            try {
                VideoFrame frame = frameQueue.poll(200, TimeUnit.MILLISECONDS);
                RegulaLog.d("New frame has polled for encoder");
                return frame;
            } catch (InterruptedException e) {
                RegulaLog.e(e);
            }
        } else if (frameQueueList.size() > 0) {
            try {
                VideoFrame frame = frameQueueList.remove(0);
                RegulaLog.d("New frame has polled for encoder");
                return frame;
            } catch (IndexOutOfBoundsException e) {
                RegulaLog.e(e);
            }
        }
        RegulaLog.d("No next frames for encoder");
        return null;
    }

    private boolean isLastFrame() {
        // In file mode the queue must be empty and the reader must have exited, which it does only
        // after every store thread is done and every stored frame has been read.
        if (state == STATE_RECORDING_UNTIL_LAST_FRAME) {
            if (isFixedVideoSize)
                return frameQueueList.isEmpty();
            else
                return frameQueue.isEmpty() && frameReadRunnable != null && !frameReadRunnable.isAlive();
        } else {
            return false;
        }
    }

    public void removeListener() {
        encoderListener = null;
    }

    public void clearTempFiles() {
        if (videoDir == null) return;
        // Removes the TEMP folder inside the output video folder; the per-instance temp directory
        // is deleted by finish and interrupt instead.
        String videosTempFramelFolder = videoDir.getPath() + "/TEMP";
        FileUtil.deleteDirectory(videosTempFramelFolder);
    }

    /**
     * Called on the encoder thread, one frame at a time, in the order frames are taken from the
     * source.
     */
    protected abstract void onAddFrame(VideoFrame data);

    protected abstract void onStart();

    protected abstract void onStop();

    class FrameStoreRunnable implements Runnable {
        private final File file;
        private byte[] data;

        /**
         * The copy is taken on addFrame's thread, so the caller can reuse its buffer at once; only
         * the write happens on the new thread.
         */
        FrameStoreRunnable(byte[] data, File file) {
            this.file = file;
            try {
                this.data = new byte[data.length];
                System.arraycopy(data, 0, this.data, 0, data.length);
            } catch (OutOfMemoryError e) {
                this.data = null;
                state = STATE_CANCELED;
                RegulaLog.e(e.getMessage());
            }
        }

        @Override
        public void run() {
            if (data == null) return;
            RegulaLog.d("store frame in disk: start");
            try {
                file.createNewFile();
                try (FileOutputStream outputStream = new FileOutputStream(file)) {
                    outputStream.write(data);
                }
                // Blocks while 15 paths are waiting for the reader.
                storeQueue.put(file.getPath());
                totalSavedFrames++;
                RegulaLog.d("store frame in disk: finished, count:" + totalSavedFrames + " name: " + file.getName());
            } catch (Exception e) {
                RegulaLog.e(e.getMessage());
            }
            // Removing itself frees a slot under addFrame's thread cap, even after a failed write.
            frameThreadList.remove(Thread.currentThread());
            RegulaLog.d("Thread list count: " + frameThreadList.size());
        }
    }

    class FrameReadRunnable implements Runnable {
        private int skipCount = 0;

        @Override
        public void run() {

            while (true) {
                String filePath = null;

                try {
                    RegulaLog.d("Poll new frame for read");
                    filePath = storeQueue.poll(200, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    RegulaLog.e(e);
                }

                RegulaLog.d("New frame has polled for read");

                if (filePath == null) {
                    // Once recording has ended and no store thread is left, the reader quits after
                    // seven consecutive empty polls, roughly 1.4 s without stored frames.
                    if (skipCount++ > 5 && state != STATE_RECORDING && state != STATE_IDLE && frameThreadList.isEmpty()) {
                        RegulaLog.d("Finish frameReadRunnable");
                        break;
                    } else continue;
                } else skipCount = 0;

                String[] paramsFromPath = filePath.split("/");
                // For .../Live_1700_90_false.nv21, the last segment becomes "1700_90_false" and
                // splits into timestamp, orientation and camera flag.
                paramsFromPath = paramsFromPath[paramsFromPath.length - 1].replace("Live_", "").replace(".nv21", "").split("_");
                VideoFrame frame = new VideoFrame();
                frame.setOrientation(Integer.parseInt(paramsFromPath[1]));
                frame.setFrontCamera(Boolean.parseBoolean(paramsFromPath[2]));
                frame.setWidth(getWidth());
                frame.setHeight(getHeight());
                frame.setColorFormat(colorFormat);

                try {
                    long timeStamp = Long.parseLong(paramsFromPath[0]);
                    // Store threads can finish out of order; a frame older than the last one read
                    // is skipped, and its file is left for the temp directory cleanup.
                    if (timeStamp < lastStoredTimeFrame) {
                        RegulaLog.d("skip frame: " + filePath);
                        continue;
                    } else {
                        lastStoredTimeFrame = timeStamp;
                    }
                } catch (NumberFormatException e) {
                    continue;
                }

                RegulaLog.d("read stored frame: " + filePath);

                if (filePath == null) continue;
                byte[] data = FileUtil.readFile(filePath);
                frame.setData(data);
                File file = new File(filePath);

                // Each file is deleted once read; the put below blocks while frameQueue holds 15
                // frames, which ties the reader's pace to the encoder's.
                file.delete();

                try {
                    frameQueue.put(frame);
                } catch (InterruptedException e) {
                    RegulaLog.e(e);
                }

                actualTotalSavedFrames++;
                RegulaLog.d("read stored frame: added to queue, count = " + actualTotalSavedFrames);
            }
        }
    }

    public interface EncoderListener {
        void videoEncodingFinished(int state, String filePath);
    }
}
