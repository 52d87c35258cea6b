/*
 * Encodes the recorded camera frames to H.264 in an mp4 file with MediaCodec and MediaMuxer.
 * Frames come as NV21 and are repacked to the codec's input layout (semi-planar NV12 or planar
 * I420) with Yuv420Util; they are timed at a fixed rate. The muxer starts when the codec reports
 * its output format, with the first frame's rotation as orientation hint.
 */
package com.ralnevio.common.video;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.ralnevio.common.utils.RegulaLog;
import com.ralnevio.common.utils.Yuv420Util;

import java.io.File;
import java.nio.ByteBuffer;

public class VideoEncoder extends Encoder {

    private static final String MIME_TYPE = MediaFormat.MIMETYPE_VIDEO_AVC;
    /**
     * Also the clock for presentation times: frame n is stamped n * 1000000 / 15 microseconds, so
     * frame 30 lands at 2 s.
     */
    private static final int FRAME_RATE = 15;
    private static final int I_FRAME_INTERVAL = 1;
    /**
     * Each dequeue, input or output, waits at most 10 ms for a buffer.
     */
    private static final long TIMEOUT_US = 10000;

    private MediaCodec codec;
    private MediaMuxer muxer;
    private int trackIndex = -1;
    /**
     * Decides whether releaseCodec may stop the muxer and, after release, whether
     * deleteOutputIfEmpty removes the file. Only onStart resets it.
     */
    private boolean muxerStarted;
    /**
     * Stays -1 until the first accepted frame sets it; drain turns a still unset hint into 0.
     */
    private int orientationHint = -1;
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

    public VideoEncoder(Context context, boolean isFixedVideoSize, String outputVideoFolder) {
        super(context, isFixedVideoSize, outputVideoFolder);
        // A default until onStart asks the codec which input layout it takes.
        colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
    }

    @Override
    protected void onStart() {
        // Each recording starts from a zero count and an unset track, hint and muxer state.
        addedFrameCount = 0;
        trackIndex = -1;
        muxerStarted = false;
        orientationHint = -1;
        try {
            codec = MediaCodec.createEncoderByType(MIME_TYPE);
            colorFormat = chooseColorFormat(codec);

            MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, getWidth(), getHeight());
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
            // Bit rate is four times the pixel count in bit/s, e.g. 1280 x 720 gives 3,686,400
            // bit/s.
            format.setInteger(MediaFormat.KEY_BIT_RATE, getWidth() * getHeight() * 4);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, I_FRAME_INTERVAL);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();

            // The muxer is created here but started only in drain, once the codec announces its
            // output format.
            muxer = new MediaMuxer(getOutputFilePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (Exception e) {
            RegulaLog.e(e);
            // After any failure codec is null, so onAddFrame ignores frames and onStop only
            // deletes the output.
            releaseCodec();
        }
    }

    /**
     * Planar input when the codec lists only that, semi-planar otherwise.
     */
    private static int chooseColorFormat(MediaCodec codec) {
        try {
            int[] formats = codec.getCodecInfo().getCapabilitiesForType(MIME_TYPE).colorFormats;
            boolean planar = false;
            // Semi-planar wins as soon as it is seen. Planar is chosen only when the list has no
            // semi-planar entry, and any lookup failure falls back to semi-planar.
            for (int format : formats) {
                if (format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar)
                    return format;
                if (format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar)
                    planar = true;
            }
            if (planar)
                return MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
        } catch (Exception e) {
            RegulaLog.d(e);
        }
        return MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
    }

    @Override
    protected void onAddFrame(VideoFrame frame) {
        if (codec == null)
            return;

        int width = frame.getWidth();
        int height = frame.getHeight();
        byte[] nv21 = frame.getData();
        // NV21 takes 1.5 bytes per pixel, e.g. 640 x 480 gives 460,800 bytes.
        int size = width * height * 3 / 2;
        // A frame whose temp file was already read holds no bytes; it is skipped.
        if (nv21 == null || size == 0 || nv21.length < size)
            return;

        // Only the first accepted frame sets the hint, because the muxer reads it once, at its
        // single start.
        if (orientationHint == -1)
            orientationHint = frame.getOrientation();

        byte[] input = new byte[size];
        // The repacking follows the colour format stored in the frame itself.
        if (frame.getColorFormat() == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar)
            Yuv420Util.Nv21ToI420(nv21, input, width, height);
        else
            Yuv420Util.Nv21ToYuv420SP(nv21, input, width, height);

        int inputIndex = codec.dequeueInputBuffer(TIMEOUT_US);
        if (inputIndex >= 0) {
            ByteBuffer buffer = codec.getInputBuffer(inputIndex);
            buffer.clear();
            // Copies no more than the codec buffer can hold, so a smaller buffer truncates the
            // frame instead of throwing.
            buffer.put(input, 0, Math.min(input.length, buffer.remaining()));
            codec.queueInputBuffer(inputIndex, 0, buffer.position(), addedFrameCount * 1000000L / FRAME_RATE, 0);
            // Counted only when the frame was queued. A frame that finds no free input buffer
            // within 10 ms is dropped and leaves no gap in the timestamps.
            addedFrameCount++;
        }
        // Without the end flag, drain returns at the first empty poll, so it only collects output
        // that is already ready.
        drain(false);
    }

    @Override
    protected void onStop() {
        if (codec == null) {
            deleteOutputIfEmpty();
            return;
        }
        try {
            // The end-of-stream marker carries the timestamp after the last frame. If no input
            // buffer frees up in time, the marker is not queued and drain gives up after its
            // retries.
            int inputIndex = codec.dequeueInputBuffer(TIMEOUT_US);
            if (inputIndex >= 0)
                codec.queueInputBuffer(inputIndex, 0, 0, addedFrameCount * 1000000L / FRAME_RATE, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            drain(true);
        } catch (Exception e) {
            RegulaLog.e(e);
        }
        releaseCodec();
        deleteOutputIfEmpty();
    }

    /**
     * Moves the encoded samples to the muxer; at the end of the stream it waits, for a bounded
     * number of tries, until the codec has given out everything.
     */
    private void drain(boolean endOfStream) {
        int tries = 0;
        while (true) {
            int outputIndex = codec.dequeueOutputBuffer(bufferInfo, TIMEOUT_US);
            // At the end of the stream, drain returns on the 51st empty poll of up to 10 ms each,
            // so the final wait is bounded to roughly half a second.
            if (outputIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!endOfStream || ++tries > 50)
                    return;
            } else if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                if (!muxerStarted && muxer != null) {
                    trackIndex = muxer.addTrack(codec.getOutputFormat());
                    muxer.setOrientationHint(orientationHint == -1 ? 0 : orientationHint);
                    muxer.start();
                    muxerStarted = true;
                }
            } else if (outputIndex >= 0) {
                ByteBuffer data = codec.getOutputBuffer(outputIndex);
                // Codec-config data is not written as a sample; the muxer already has it through
                // the output format passed to addTrack.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0)
                    bufferInfo.size = 0;
                // Samples that arrive before the muxer has started are released without being
                // written.
                if (bufferInfo.size > 0 && muxerStarted && data != null) {
                    data.position(bufferInfo.offset);
                    data.limit(bufferInfo.offset + bufferInfo.size);
                    muxer.writeSampleData(trackIndex, data, bufferInfo);
                }
                codec.releaseOutputBuffer(outputIndex, false);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
                    return;
            }
        }
    }

    private void releaseCodec() {
        if (codec != null) {
            try {
                codec.stop();
            } catch (Exception e) {
                RegulaLog.d(e);
            }
            codec.release();
            codec = null;
        }
        if (muxer != null) {
            try {
                // MediaMuxer.stop throws on a muxer that never started, so it is called only after
                // start.
                if (muxerStarted)
                    muxer.stop();
            } catch (Exception e) {
                RegulaLog.d(e);
            }
            muxer.release();
            muxer = null;
        }
    }

    /**
     * A recording without a single encoded sample leaves no file behind.
     */
    private void deleteOutputIfEmpty() {
        // Relies on muxerStarted outliving releaseCodec, which does not clear it.
        if (!muxerStarted)
            new File(getOutputFilePath()).delete();
    }
}
