/*
 * Encodes queued Android Bitmaps into one animated WebP byte array. addFrame queues frames and
 * grows the canvas to the largest bitmap size. encode then writes the RIFF, VP8X and ANIM headers
 * and runs encodeFrame once per frame, in list order. encodeFrame compresses one bitmap to a still
 * WebP in the shared buffer, parses its chunks and copies them through writeChunk into an ANMF
 * frame chunk in the shared writer. The RIFF size is written as a placeholder and patched once all
 * frames are written.
 */
package com.elterix.sticker.maker.external.animated.webp;

import android.graphics.Bitmap;

import com.github.penfeizhou.animation.io.ByteBufferReader;
import com.github.penfeizhou.animation.webp.decode.BaseChunk;
import com.github.penfeizhou.animation.webp.decode.ICCPChunk;
import com.github.penfeizhou.animation.webp.decode.VP8XChunk;
import com.github.penfeizhou.animation.webp.decode.WebPParser;
import com.github.penfeizhou.animation.webp.io.WebPReader;
import com.github.penfeizhou.animation.webp.io.WebPWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class WebPEncoder {

    /**
     * Holds the whole output file; encode resets it with a 10,000,000-byte capacity, and every
     * write appends at its current position.
     */
    private WebPWriter writer = new WebPWriter();


    private int canvasWidth; // the width of canvas 

    private int canvasHeight; // the height of canvas

    private int loopCount;

    private int backgroundColor;

    private List<FrameInfo> frames = new ArrayList<>();
    /**
     * Passed straight to Bitmap.compress, so it must be set before encode runs.
     */
    private int quality = 80; // quality between 0~100

    private int encodeFrame(FrameInfo frame) {
        buffer.reset();
        if (frame.bitmap.compress(Bitmap.CompressFormat.WEBP, quality, buffer)) {
            WebPReader reader = new WebPReader(new ByteBufferReader(ByteBuffer.wrap(buffer.toByteArray(), 0, buffer.size())));
            try {
                List<BaseChunk> chunks = WebPParser.parse(reader);
                // 16 is the size of the fixed ANMF fields written below: two 24-bit offsets, two
                // 24-bit sizes, a 24-bit duration and one flag byte.
                int size = 16;
                int width = frame.bitmap.getWidth();
                int height = frame.bitmap.getHeight();
                for (BaseChunk chunk : chunks) {
                    if (chunk instanceof VP8XChunk) {
                        // When the compressor emitted an extended header, its canvas size is used
                        // as the frame size instead of the bitmap size.
                        width = ((VP8XChunk) chunk).canvasWidth;
                        height = ((VP8XChunk) chunk).canvasHeight;
                    } else if (!(chunk instanceof ICCPChunk)) {
                        size += chunk.payloadSize + 8;
                        // Each copied sub-chunk counts its 8-byte header plus payload, rounded up
                        // to even to match the pad byte writeChunk adds; a 101-byte payload takes
                        // size from 16 to 125, then 126.
                        size = size + (size & 1);
                    }
                }
                writer.putUInt32(BaseChunk.fourCCToInt("ANMF"));
                writer.putUInt32(size);
                // ANMF stores frame offsets halved, so an odd x or y is rounded down by one pixel.
                writer.putUInt24(frame.x / 2);
                writer.putUInt24(frame.y / 2);
                writer.put1Based(width);
                writer.put1Based(height);
                writer.putUInt24(frame.duration);
                // Bit 1 marks the frame as not blended and bit 0 as disposed to the background
                // color; addFrame sets only dispose, so its frames get 1.
                writer.putByte((byte) ((frame.noBlend ? 2 : 0) | (frame.dispose ? 1 : 0)));
                // VP8X and ICCP describe a whole file, so only the remaining chunks are copied
                // into the frame.
                for (BaseChunk chunk : chunks) {
                    if (chunk instanceof VP8XChunk) {
                        continue;
                    }
                    if (chunk instanceof ICCPChunk) {
                        continue;
                    }
                    writeChunk(writer, reader, chunk);
                }
                return size;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // On a compression failure nothing is written for the frame.
        return 0;
    }

    private void writeChunk(WebPWriter writer, WebPReader reader, BaseChunk chunk) throws IOException {
        writer.putUInt32(chunk.chunkFourCC);
        writer.putUInt32(chunk.payloadSize);
        reader.reset();
        reader.skip(chunk.offset + 8);
        // The reader is rewound and moved past the 8-byte chunk header, and the payload is read
        // straight into the writer's backing array; skip then advances the writer over it.
        reader.read(writer.toByteArray(), writer.position(), chunk.payloadSize);
        writer.skip(chunk.payloadSize);
        // RIFF chunks end on an even offset, so an odd payload gets one zero pad byte that the
        // size field does not count.
        if ((chunk.payloadSize & 1) == 1) {
            writer.putByte((byte) 0);
        }
    }

    public WebPEncoder addFrame(Bitmap bitmap, int x, int y, int duration) {
        FrameInfo frameInfo = new FrameInfo();
        frameInfo.bitmap = bitmap;
        frameInfo.x = x;
        frameInfo.y = y;
        frameInfo.duration = duration;
        frameInfo.dispose = true;
        frames.add(frameInfo);
        // The canvas is the largest width and the largest height over all bitmaps; frame offsets
        // are not added in.
        canvasWidth = Math.max(canvasWidth, bitmap.getWidth());
        canvasHeight = Math.max(canvasHeight, bitmap.getHeight());
        return this;
    }

    private ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    public byte[] encode() {
        // 10M
        writer.reset(10000000);
        // Riff header
        writer.putFourCC("RIFF");
        // chunk size 
        writer.putUInt32(4);
        // "WEBP" 
        writer.putFourCC("WEBP");
        // VP8X
        {
            writer.putFourCC("VP8X");
            // VP8X body size is always 10
            writer.putUInt32(10);
            // flag = 00010010, Animation + Alpha
            writer.putByte((byte) (0x02 | 0x10));
            // reserved
            writer.putUInt24(0);
            // width
            writer.put1Based(canvasWidth);
            // height 
            writer.put1Based(canvasHeight);
        }
        // ANIM
        {
            writer.putFourCC("ANIM");
            // ANIM body size is always 6
            writer.putUInt32(6);
            writer.putUInt32(backgroundColor);
            writer.putUInt16(loopCount);
        }
        // ANMF
        for (FrameInfo frame : frames) {
            encodeFrame(frame);
        }

        // Now modify the riff chunk size
        byte[] bytes = writer.toByteArray();
        // The RIFF size excludes the "RIFF" tag and the size field itself and is stored
        // little-endian, so a 1000-byte file stores 992 as E0 03 00 00.
        int length = writer.position() - 8;
        bytes[4] = (byte) (length & 0xFF);
        bytes[5] = (byte) (length >> 8 & 0xFF);
        bytes[6] = (byte) (length >> 16 & 0xFF);
        bytes[7] = (byte) (length >> 24 & 0xFF);
        // Copies out exactly the bytes written, since the writer's array is larger.
        ByteBuffer output = ByteBuffer.allocate(writer.position());
        output.put(bytes, 0, writer.position());
        return output.array();
    }


    public static class FrameInfo {
        Bitmap bitmap;
        boolean noBlend;
        boolean dispose;
        int duration;
        int x;
        int y;

        FrameInfo() {
        }
    }

    public WebPEncoder setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public WebPEncoder setQuality(int quality) {
        this.quality = quality;
        return this;
    }

}
