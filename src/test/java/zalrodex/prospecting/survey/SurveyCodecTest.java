package zalrodex.prospecting.survey;

import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class SurveyCodecTest {
    private static final int MODE_OFFSET = 1 + 12 + 64;
    private static final long[] ORE_AT_0 = {1L, 0L, 0L, 0L, 1L, 0L, 0L, 0L};

    private interface Body {
        void write(DataOutputStream out) throws IOException;
    }

    private static byte[] write(SurveyChunkSnapshot snapshot) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        SurveyChunkSnapshotCodec.write(new DataOutputStream(bytes), snapshot);
        return bytes.toByteArray();
    }

    private static DataInputStream in(byte[] data) {
        return new DataInputStream(new ByteArrayInputStream(data));
    }

    private static byte[] stream(int version, long[] masks, Body body) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(version);
        out.writeInt(-1);
        out.writeInt(5);
        out.writeInt(-7);
        for (long part : masks) {
            out.writeLong(part);
        }
        body.write(out);
        return bytes.toByteArray();
    }

    private static void assertRejected(int version, long[] masks, Body body) throws IOException {
        byte[] data = stream(version, masks, body);
        assertThrows(IOException.class, () -> SurveyChunkSnapshotCodec.read(in(data)));
    }

    private static void assertRejected(Body body) throws IOException {
        assertRejected(3, ORE_AT_0, body);
    }

    private static SurveyChunkSnapshot roundTrip(SurveyChunkSnapshot snapshot, int expectedMode)
            throws IOException {
        byte[] data = write(snapshot);
        assertEquals(expectedMode, data[MODE_OFFSET]);
        DataInputStream input = in(data);
        SurveyChunkSnapshot copy = SurveyChunkSnapshotCodec.read(input);
        assertEquals(-1, input.read());
        assertEquals(snapshot.getDimensionId(), copy.getDimensionId());
        assertEquals(snapshot.getChunkX(), copy.getChunkX());
        assertEquals(snapshot.getChunkZ(), copy.getChunkZ());
        for (int i = 0; i < 256; i++) {
            SurveyColumnSnapshot expected = snapshot.getColumn(i % 16, i / 16);
            SurveyColumnSnapshot actual = copy.getColumn(i % 16, i / 16);
            assertEquals(expected.getState(), actual.getState(), "column " + i);
            assertEquals(expected.getOreAlpha(), actual.getOreAlpha(), "column " + i);
            assertEquals(expected.getTopOreNames(), actual.getTopOreNames(), "column " + i);
        }
        return copy;
    }

    private static SurveyChunkSnapshot spread(int distinctNames) {
        SurveyChunkSnapshot snapshot = new SurveyChunkSnapshot(-3, 1875000, -1875000);
        for (int i = 0; i < 256; i++) {
            List<String> names = new ArrayList<String>();
            for (int k = 0; k < 5; k++) {
                names.add("ore" + (i * 5 + k) % distinctNames);
            }
            snapshot.setColumn(i % 16, i / 16, SurveyColumnSnapshot.oreBearing(1 + i % 255, names));
        }
        return snapshot;
    }

    @Test
    void chunkRoundTripsInEachNameEncoding() throws IOException {
        // Each name is referenced twice. The first two cost 4 bytes, so direct (8) ties the
        // dictionary (2 + 2 + 4) and wins; the others cost 6 and 5 bytes.
        String[] names = {"\u0001\u007f", "\u07ff", "\0\0", "\u0800"};
        for (int i = 0; i < names.length; i++) {
            List<String> name = Collections.singletonList(names[i]);
            SurveyChunkSnapshot pair = new SurveyChunkSnapshot(7, -2, 3);
            pair.setColumn(0, 0, SurveyColumnSnapshot.oreBearing(255, name));
            pair.setColumn(3, 2, SurveyColumnSnapshot.SURVEYED_EMPTY);
            pair.setColumn(15, 15, SurveyColumnSnapshot.oreBearing(1, name));
            roundTrip(pair, i < 2 ? 0 : 1);
        }
        roundTrip(spread(256), 1);
        roundTrip(spread(257), 2);
    }

    @Test
    void chunkWithoutOreEndsAfterMasks() throws IOException {
        SurveyChunkSnapshot snapshot = new SurveyChunkSnapshot(0, 0, 0);
        assertEquals(MODE_OFFSET, write(snapshot).length);
        snapshot.setColumn(1, 0, SurveyColumnSnapshot.SURVEYED_EMPTY);
        byte[] data = write(snapshot);
        assertEquals(MODE_OFFSET, data.length);
        SurveyChunkSnapshot copy = SurveyChunkSnapshotCodec.read(in(data));
        assertEquals(SurveyColumnSnapshot.State.SURVEYED_EMPTY, copy.getColumn(1, 0).getState());
        assertEquals(SurveyColumnSnapshot.State.UNSURVEYED, copy.getColumn(0, 0).getState());
    }

    @Test
    void readsVersionTwoWithDirectNamesAndNoModeByte() throws IOException {
        // Column 70 is local (6, 4) at bit 6 of the second long; column 0 is surveyed empty.
        byte[] data = stream(2, new long[] {1L, 1L << 6, 0L, 0L, 0L, 1L << 6, 0L, 0L}, out -> {
            out.writeByte(200);
            out.writeByte(2);
            out.writeUTF("Iron");
            out.writeUTF("Gold");
        });
        DataInputStream input = in(data);
        SurveyChunkSnapshot snapshot = SurveyChunkSnapshotCodec.read(input);
        assertEquals(-1, input.read());
        assertArrayEquals(new int[] {-1, 5, -7},
                new int[] {snapshot.getDimensionId(), snapshot.getChunkX(), snapshot.getChunkZ()});
        assertEquals(SurveyColumnSnapshot.State.SURVEYED_EMPTY, snapshot.getColumn(0, 0).getState());
        SurveyColumnSnapshot ore = snapshot.getColumn(6, 4);
        assertEquals(SurveyColumnSnapshot.State.ORE_BEARING, ore.getState());
        assertEquals(200, ore.getOreAlpha());
        assertEquals(Arrays.asList("Iron", "Gold"), ore.getTopOreNames());
        assertEquals(SurveyColumnSnapshot.State.UNSURVEYED, snapshot.getColumn(7, 4).getState());
    }

    @Test
    void readRejectsMalformedChunks() throws IOException {
        assertRejected(4, new long[8], out -> { });
        assertRejected(3, new long[] {0L, 0L, 0L, 0L, 1L, 0L, 0L, 0L}, out -> {
            out.writeByte(0);
            out.writeByte(1);
            out.writeByte(1);
            out.writeUTF("a");
        });
        assertRejected(out -> {
            out.writeByte(3);
            out.writeShort(1);
            out.writeUTF("a");
            out.writeByte(1);
            out.writeByte(1);
            out.writeShort(0);
        });
        assertRejected(out -> {
            out.writeByte(1);
            out.writeShort(0);
            out.writeByte(1);
            out.writeByte(1);
            out.writeByte(0);
        });
        assertRejected(out -> {
            out.writeByte(1);
            out.writeShort(257);
            for (int i = 0; i < 257; i++) {
                out.writeUTF("n" + i);
            }
            out.writeByte(1);
            out.writeByte(1);
            out.writeByte(0);
        });
        for (String first : new String[] {"", "a"}) {
            assertRejected(out -> {
                out.writeByte(1);
                out.writeShort(2);
                out.writeUTF(first);
                out.writeUTF("a");
                out.writeByte(1);
                out.writeByte(1);
                out.writeByte(1);
            });
        }
        assertRejected(out -> {
            out.writeByte(1);
            out.writeShort(1);
            out.writeUTF("a");
            out.writeByte(1);
            out.writeByte(1);
            out.writeByte(1);
        });
        assertRejected(out -> {
            out.writeByte(0);
            out.writeByte(0);
            out.writeByte(1);
            out.writeUTF("a");
        });
        assertRejected(out -> {
            out.writeByte(0);
            out.writeByte(1);
            out.writeByte(0);
        });
        assertRejected(out -> {
            out.writeByte(0);
            out.writeByte(1);
            out.writeByte(6);
            for (int i = 0; i < 6; i++) {
                out.writeUTF("n" + i);
            }
        });
        assertRejected(out -> {
            out.writeByte(0);
            out.writeByte(1);
            out.writeByte(2);
            out.writeUTF("a");
            out.writeUTF("a");
        });
    }

    private static List<String> names(int count, int length) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            StringBuilder name = new StringBuilder("n" + i);
            while (name.length() < length) {
                name.append('x');
            }
            names.add(name.toString());
        }
        return names;
    }

    private static byte[] writeState(SurveyOreSelectionState state) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        SurveyOreSelectionCodec.writeState(new DataOutputStream(bytes), state);
        return bytes.toByteArray();
    }

    @SafeVarargs
    private static byte[] selectionStream(int version, boolean showAll, List<String>... lists)
            throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(version);
        out.writeBoolean(showAll);
        for (List<String> names : lists) {
            out.writeShort(names.size());
            for (String name : names) {
                out.writeUTF(name);
            }
        }
        return bytes.toByteArray();
    }

    @Test
    void selectionStateRoundTrips() throws IOException {
        SurveyOreSelection custom = SurveyOreSelection.custom(Arrays.asList("Iron", "NetherCopper"));
        SurveyOreSelectionState state = new SurveyOreSelectionState(custom, names(2048, 128));
        DataInputStream input = in(writeState(state));
        SurveyOreSelectionState copy = SurveyOreSelectionCodec.readState(input);
        assertEquals(-1, input.read());
        assertEquals(SurveyOreSelection.Mode.CUSTOM, copy.getSelection().getMode());
        assertEquals(custom.getSelectedOreNames(), copy.getSelection().getSelectedOreNames());
        assertEquals(state.getSelectableOreNames(), copy.getSelectableOreNames());

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        SurveyOreSelectionCodec.writeSelection(new DataOutputStream(bytes), SurveyOreSelection.showAll());
        input = in(bytes.toByteArray());
        assertEquals(SurveyOreSelection.Mode.SHOW_ALL, SurveyOreSelectionCodec.readSelection(input).getMode());
        assertEquals(-1, input.read());
    }

    @Test
    void selectionCodecEnforcesLimits() throws IOException {
        SurveyOreSelection all = SurveyOreSelection.showAll();
        assertThrows(IOException.class, () -> writeState(new SurveyOreSelectionState(all, names(2049, 0))));
        assertThrows(IOException.class, () -> writeState(
                new SurveyOreSelectionState(all, Collections.singletonList(names(1, 129).get(0)))));
        assertThrows(IOException.class, () -> SurveyOreSelectionCodec.writeSelection(
                new DataOutputStream(new ByteArrayOutputStream()),
                SurveyOreSelection.custom(names(2049, 0))));

        List<String> none = Collections.emptyList();
        List<byte[]> bad = new ArrayList<byte[]>();
        bad.add(selectionStream(1, false, names(2049, 0)));
        bad.add(selectionStream(1, false, names(1, 129)));
        bad.add(selectionStream(1, false, Collections.singletonList(" \t")));
        bad.add(selectionStream(1, true, Collections.singletonList("iron")));
        bad.add(selectionStream(2, false, none));
        for (byte[] data : bad) {
            assertThrows(IOException.class, () -> SurveyOreSelectionCodec.readSelection(in(data)));
        }
        assertEquals(0, SurveyOreSelectionCodec.readState(in(selectionStream(1, true, none, none)))
                .getSelectableOreNames().size());
        byte[] wrongVersion = selectionStream(0, true, none, none);
        byte[] tooMany = selectionStream(1, true, none, names(2049, 0));
        assertThrows(IOException.class, () -> SurveyOreSelectionCodec.readState(in(wrongVersion)));
        assertThrows(IOException.class, () -> SurveyOreSelectionCodec.readState(in(tooMany)));
    }
}
