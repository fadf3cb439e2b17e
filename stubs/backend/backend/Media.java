/*
 * Part of the stand-in for the app's backend server, which can't be had: the media it serves.
 * Streams are live HLS: a playlist of the last three 2-second segments, each a real MPEG transport
 * stream of silent MPEG audio frames. Pages are HTML with the channel's stream in a <video>, which
 * the source library picks out. Pictures are PNGs drawn from their entry in data/pictures.json.
 */
package backend;

import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

final class Media {

    /** One MPEG-1 Layer III frame (128 kbit/s, 44.1 kHz): 1152 samples, 417 bytes; zeros after the header are silence. */
    private static final int FRAME_BYTES = 417;
    private static final int FRAME_TICKS = 1152 * 90000 / 44100;
    private static final int FRAMES_PER_SEGMENT = 77;
    private static final double SEGMENT_SECONDS = FRAMES_PER_SEGMENT * 1152 / 44100.0;
    private static final int PMT_PID = 0x100;
    private static final int AUDIO_PID = 0x101;

    private Media() {
    }

    /** The live playlist at this moment: the three newest segments. */
    static String playlist(String name, long nowMillis) {
        long newest = (long) (nowMillis / 1000.0 / SEGMENT_SECONDS);
        StringBuilder m3u8 = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:3\n");
        m3u8.append("#EXT-X-MEDIA-SEQUENCE:").append(newest - 2).append('\n');
        for (long seq = newest - 2; seq <= newest; seq++) {
            m3u8.append(String.format("#EXTINF:%.3f,\n%s/%d.ts\n", SEGMENT_SECONDS, name, seq));
        }
        return m3u8.toString();
    }

    /** Segment seq: PAT, PMT (one MPEG audio stream), then one PES per frame, timed from seq. */
    static byte[] segment(long seq) {
        ByteArrayOutputStream ts = new ByteArrayOutputStream();
        int[] counters = new int[0x2000];
        byte[] pat = {0x00, (byte) 0xB0, 0x0D, 0x00, 0x01, (byte) 0xC1, 0x00, 0x00,
                0x00, 0x01, (byte) (0xE0 | PMT_PID >> 8), (byte) PMT_PID};
        byte[] pmt = {0x02, (byte) 0xB0, 0x12, 0x00, 0x01, (byte) 0xC1, 0x00, 0x00,
                (byte) 0xFF, (byte) 0xFF, (byte) 0xF0, 0x00,
                0x03, (byte) (0xE0 | AUDIO_PID >> 8), (byte) AUDIO_PID, (byte) 0xF0, 0x00};
        packets(ts, 0, psi(pat), counters);
        packets(ts, PMT_PID, psi(pmt), counters);
        byte[] frame = new byte[FRAME_BYTES];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x90;
        frame[3] = (byte) 0x64;
        for (int i = 0; i < FRAMES_PER_SEGMENT; i++) {
            long pts = (seq * FRAMES_PER_SEGMENT + i) * FRAME_TICKS % (1L << 33);
            ByteArrayOutputStream pes = new ByteArrayOutputStream();
            int length = 8 + FRAME_BYTES;
            pes.writeBytes(new byte[]{0x00, 0x00, 0x01, (byte) 0xC0, (byte) (length >> 8), (byte) length,
                    (byte) 0x80, (byte) 0x80, 0x05,
                    (byte) (0x21 | (pts >> 29) & 0x0E), (byte) (pts >> 22), (byte) (0x01 | (pts >> 14) & 0xFE),
                    (byte) (pts >> 7), (byte) (0x01 | (pts << 1) & 0xFE)});
            pes.writeBytes(frame);
            packets(ts, AUDIO_PID, pes.toByteArray(), counters);
        }
        return ts.toByteArray();
    }

    /** A PSI section behind its pointer field, with its CRC-32/MPEG-2. */
    private static byte[] psi(byte[] section) {
        int crc = 0xFFFFFFFF;
        for (byte b : section) {
            crc ^= (b & 0xFF) << 24;
            for (int k = 0; k < 8; k++) crc = crc < 0 ? (crc << 1) ^ 0x04C11DB7 : crc << 1;
        }
        byte[] out = new byte[section.length + 5];
        System.arraycopy(section, 0, out, 1, section.length);
        for (int k = 0; k < 4; k++) out[section.length + 1 + k] = (byte) (crc >>> (24 - 8 * k));
        return out;
    }

    /** Cuts a payload into 188-byte packets; the last one is filled out by adaptation-field stuffing. */
    private static void packets(ByteArrayOutputStream ts, int pid, byte[] payload, int[] counters) {
        for (int at = 0; at < payload.length; at += 184) {
            int n = Math.min(184, payload.length - at);
            ts.write(0x47);
            ts.write((at == 0 ? 0x40 : 0) | pid >> 8);
            ts.write(pid);
            ts.write((n < 184 ? 0x30 : 0x10) | counters[pid]);
            counters[pid] = (counters[pid] + 1) & 0x0F;
            if (n < 184) {
                ts.write(183 - n);
                if (183 - n > 0) ts.write(0x00);
                for (int k = 0; k < 182 - n; k++) ts.write(0xFF);
            }
            ts.write(payload, at, n);
        }
    }

    /** The channel's web page: its stream in a video element. */
    static String page(String name, String server) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + name + "</title></head>\n"
                + "<body style=\"margin:0;background:#000\">\n"
                + "<video autoplay style=\"width:100%;height:100%\" src=\"" + server + "/live/" + name + ".m3u8\"></video>\n"
                + "</body></html>\n";
    }

    /** A PNG of the entry's size and colours with its label; {device_id} in the label comes from the request. */
    static byte[] picture(JsonObject spec, Map<String, String> query) throws IOException {
        int width = spec.get("width").getAsInt();
        int height = spec.get("height").getAsInt();
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.decode(spec.get("background").getAsString()));
        g.fillRect(0, 0, width, height);
        g.setColor(Color.decode(spec.get("color").getAsString()));
        g.drawRect(height / 40, height / 40, width - height / 20, height - height / 20);
        String label = spec.get("label").getAsString().replace("{device_id}", String.valueOf(query.get("device_id")));
        try {
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, Math.max(12, Math.min(height / 8, width * 3 / 2 / Math.max(1, label.length())))));
            FontMetrics metrics = g.getFontMetrics();
            g.drawString(label, (width - metrics.stringWidth(label)) / 2, (height + metrics.getAscent()) / 2);
        } catch (Error e) {
            // Without fonts on the machine the picture keeps its colours and frame only
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }
}
