package com.ralnevio.documentreader.api;

import android.nfc.Tag;
import android.nfc.TagLostException;
import android.nfc.tech.IsoDep;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowIsoDep;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a travel document's chip (a device): it answers APDUs the way such a chip does
 * (ISO 7816-4): SELECT of the travel document application and, inside it, of a file by its
 * identifier, READ BINARY at an offset, status words 90 00 / 6A 82 / 6B 00 / 69 86 / 6D 00. It
 * holds EF.COM (listing DG1 and DG2), DG1 (the MRZ), DG2 (a face placeholder, several reads long)
 * and EF.SOD (a CMS signed by a document signer whose CSCA is rfid/csca.der). After answersLeft
 * answers it stops answering, as a chip taken off the phone does. Robolectric's IsoDep shadow is
 * extended so that IsoDep.transceive reaches the current chip.
 */
public class ChipStandIn {

    static volatile ChipStandIn current;

    private static final byte[] EMRTD_AID = {(byte) 0xA0, 0x00, 0x00, 0x02, 0x47, 0x10, 0x01};

    final Map<Integer, byte[]> files = new HashMap<>();
    volatile int answersLeft = Integer.MAX_VALUE;
    private boolean applicationSelected;
    private byte[] selected;

    static ChipStandIn travelDocument() throws IOException {
        ChipStandIn chip = new ChipStandIn();
        chip.files.put(0x011E, tlv(0x60, tlv(0x5C, new byte[]{0x61, 0x75})));
        chip.files.put(0x0101, tlv(0x61, tlv(0x5F1F, ("P<UTOERIKSSON<<ANNA<MARIA<<<<<<<<<<<<<<<<<<<"
                + "L898902C36UTO7408122F1204159ZE184226B<<<<<10").getBytes())));
        chip.files.put(0x0102, tlv(0x75, new byte[600]));
        chip.files.put(0x011D, tlv(0x77, resource("rfid/sod.der")));
        current = chip;
        return chip;
    }

    /** A tag as the NFC adapter hands it over, with the IsoDep technology. */
    static Tag tag() {
        return ReflectionHelpers.callStaticMethod(Tag.class, "createMockTag",
                ClassParameter.from(byte[].class, new byte[]{1, 2, 3, 4}),
                ClassParameter.from(int[].class, new int[]{3}),
                ClassParameter.from(Bundle[].class, new Bundle[]{new Bundle()}),
                ClassParameter.from(long.class, 0L));
    }

    synchronized byte[] answer(byte[] apdu) {
        if (answersLeft-- <= 0)
            return null;
        int ins = apdu[1] & 0xFF, p1 = apdu[2] & 0xFF, p2 = apdu[3] & 0xFF;
        if (ins == 0xA4 && p1 == 0x04) {
            applicationSelected = Arrays.equals(Arrays.copyOfRange(apdu, 5, 5 + apdu[4]), EMRTD_AID);
            selected = null;
            return status(applicationSelected ? 0x9000 : 0x6A82);
        }
        if (ins == 0xA4 && p1 == 0x02 && applicationSelected) {
            selected = files.get(((apdu[5] & 0xFF) << 8) | (apdu[6] & 0xFF));
            return status(selected != null ? 0x9000 : 0x6A82);
        }
        if (ins == 0xB0) {
            if (selected == null)
                return status(0x6986);
            int offset = (p1 << 8) | p2, length = apdu.length > 4 && apdu[4] != 0 ? apdu[4] & 0xFF : 256;
            if (offset > selected.length)
                return status(0x6B00);
            byte[] data = Arrays.copyOfRange(selected, offset, Math.min(selected.length, offset + length));
            byte[] reply = Arrays.copyOf(data, data.length + 2);
            reply[data.length] = (byte) 0x90;
            return reply;
        }
        return status(0x6D00);
    }

    @Implements(IsoDep.class)
    public static class ShadowChipIsoDep extends ShadowIsoDep {
        @Implementation
        @Override
        protected byte[] transceive(byte[] data) throws IOException {
            if (!isConnected())
                throw new IOException("Not connected");
            byte[] reply = current.answer(data);
            if (reply == null)
                throw new TagLostException("Tag was lost.");
            return reply;
        }
    }

    static byte[] resource(String name) throws IOException {
        try (InputStream in = ChipStandIn.class.getClassLoader().getResourceAsStream(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            for (int read; (read = in.read(chunk)) != -1; )
                out.write(chunk, 0, read);
            return out.toByteArray();
        }
    }

    private static byte[] tlv(int tag, byte[] value) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (tag > 0xFF)
            out.write(tag >> 8);
        out.write(tag);
        if (value.length < 0x80) {
            out.write(value.length);
        } else {
            out.write(0x82);
            out.write(value.length >> 8);
            out.write(value.length);
        }
        out.write(value, 0, value.length);
        return out.toByteArray();
    }

    private static byte[] status(int sw) {
        return new byte[]{(byte) (sw >> 8), (byte) sw};
    }
}
