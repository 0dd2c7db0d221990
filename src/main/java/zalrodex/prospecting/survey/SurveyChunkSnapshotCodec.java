/*
 * Serializes a SurveyChunkSnapshot to a DataOutput and rebuilds it from a DataInput in a compact
 * binary form. write emits a version byte, the dimension and chunk coordinates, and two column
 * bitsets for surveyed and ore-bearing columns. Only when some column bears ore does it follow
 * with an encoding mode byte, an optional sorted name dictionary and one record per ore-bearing
 * column. read consumes the same sequence and also accepts the version-2 layout, which has no mode
 * byte and stores every name inline. OreNameEncoding picks, per chunk, whether inline names or
 * dictionary indexes are smaller, and both the writer and the reader of the column records use it.
 */
package zalrodex.prospecting.survey;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SurveyChunkSnapshotCodec {
    /**
     * Version written by write; read also accepts LEGACY_FORMAT_VERSION, whose data carries no
     * encoding mode byte and always uses inline names.
     */
    private static final int FORMAT_VERSION = 3;
    private static final int LEGACY_FORMAT_VERSION = 2;
    private static final int BITS_PER_MASK_PART = Long.SIZE;
    /**
     * Integer division: each mask is an array of whole 64-bit parts with one bit per linear column
     * index.
     */
    private static final int MASK_PART_COUNT = SurveyChunkSnapshot.COLUMN_COUNT / BITS_PER_MASK_PART;
    /**
     * Matches the five-name limit enforced by SurveyColumnSnapshot.oreBearing, so every record
     * written here can be rebuilt by read.
     */
    private static final int MAX_TOP_ORE_NAMES = 5;
    /**
     * Values of the mode byte written after the masks: inline writeUTF names, or dictionary
     * indexes stored as one unsigned byte or as a two-byte short.
     */
    private static final int DIRECT_NAMES = 0;
    private static final int BYTE_DICTIONARY = 1;
    private static final int SHORT_DICTIONARY = 2;

    private SurveyChunkSnapshotCodec() {
    }

    /**
     * Writes one chunk as two bitsets followed by the ore-bearing columns in ascending column index order.
     */
    public static void write(DataOutput output, SurveyChunkSnapshot snapshot) throws IOException {
        if (output == null) {
            throw new IllegalArgumentException("Output must not be null");
        }
        if (snapshot == null) {
            throw new IllegalArgumentException("Survey chunk snapshot must not be null");
        }
        output.writeByte(FORMAT_VERSION);
        output.writeInt(snapshot.getDimensionId());
        output.writeInt(snapshot.getChunkX());
        output.writeInt(snapshot.getChunkZ());
        long[] surveyedMask = new long[MASK_PART_COUNT];
        long[] oreBearingMask = new long[MASK_PART_COUNT];
        // The first pass only builds the bitsets; any state other than UNSURVEYED sets the
        // surveyed bit, so ore-bearing columns set both bits, which read checks.
        for (int index = 0; index < SurveyChunkSnapshot.COLUMN_COUNT; index++) {
            SurveyColumnSnapshot column = getColumn(snapshot, index);
            if (column.getState() != SurveyColumnSnapshot.State.UNSURVEYED) {
                setBit(surveyedMask, index);
            }
            if (column.getState() == SurveyColumnSnapshot.State.ORE_BEARING) {
                setBit(oreBearingMask, index);
            }
        }
        writeMask(output, surveyedMask);
        writeMask(output, oreBearingMask);
        // A chunk without ore-bearing columns ends right after the masks, with no mode byte; read
        // skips the mode byte under the same condition, so the two checks must stay in step.
        if (!hasAnyBit(oreBearingMask)) {
            return;
        }
        // The encoding is chosen from the whole chunk before any record is written, because the
        // dictionary must precede the records that index into it.
        OreNameEncoding encoding = OreNameEncoding.forSnapshot(snapshot);
        output.writeByte(encoding.mode);
        if (encoding.mode != DIRECT_NAMES) {
            encoding.writeDictionary(output);
        }
        // The second pass writes records in the same ascending index order that read uses to
        // assign them back; records carry no column index of their own.
        for (int index = 0; index < SurveyChunkSnapshot.COLUMN_COUNT; index++) {
            SurveyColumnSnapshot column = getColumn(snapshot, index);
            if (column.getState() == SurveyColumnSnapshot.State.ORE_BEARING) {
                writeOreColumn(output, column, encoding);
            }
        }
    }

    public static SurveyChunkSnapshot read(DataInput input) throws IOException {
        if (input == null) {
            throw new IllegalArgumentException("Input must not be null");
        }
        // Read as unsigned, so any stored byte from 0 to 255 is compared as a version number.
        int formatVersion = input.readUnsignedByte();
        if (formatVersion != FORMAT_VERSION && formatVersion != LEGACY_FORMAT_VERSION) {
            throw new IOException("Unsupported survey chunk snapshot version: " + formatVersion);
        }
        // Arguments are evaluated left to right, giving dimension, chunk X, chunk Z in the order
        // of the three writeInt calls in write.
        SurveyChunkSnapshot snapshot = new SurveyChunkSnapshot(
                input.readInt(), input.readInt(), input.readInt());
        long[] surveyedMask = readMask(input);
        long[] oreBearingMask = readMask(input);
        // Every ore-bearing bit must also be a surveyed bit; for example, surveyed 0b0101 with
        // ore-bearing 0b0110 fails because bit 1 is ore-bearing only.
        for (int i = 0; i < MASK_PART_COUNT; i++) {
            if ((oreBearingMask[i] & ~surveyedMask[i]) != 0L) {
                throw new IOException("Ore-bearing columns must also be marked surveyed");
            }
        }
        // Version-2 data and chunks without ore carry no mode byte, so direct encoding is the
        // default, and only version 3 with ore reads one.
        OreNameEncoding encoding = OreNameEncoding.direct();
        if (formatVersion == FORMAT_VERSION && hasAnyBit(oreBearingMask)) {
            encoding = OreNameEncoding.read(input);
        }
        // Columns with neither bit set are not touched and keep whatever the SurveyChunkSnapshot
        // constructor gave them.
        for (int index = 0; index < SurveyChunkSnapshot.COLUMN_COUNT; index++) {
            if (getBit(oreBearingMask, index)) {
                setColumn(snapshot, index, readOreColumn(input, encoding));
            } else if (getBit(surveyedMask, index)) {
                setColumn(snapshot, index, SurveyColumnSnapshot.SURVEYED_EMPTY);
            }
        }
        return snapshot;
    }

    private static void writeOreColumn(
            DataOutput output, SurveyColumnSnapshot column, OreNameEncoding encoding)
            throws IOException {
        // Alpha is stored in one unsigned byte, and zero belongs to non-ore columns, so only 1 to
        // 255 can be written and read back.
        int oreAlpha = column.getOreAlpha();
        if (oreAlpha <= 0 || oreAlpha > 255) {
            throw new IOException("Ore alpha is outside the supported range: " + oreAlpha);
        }
        List<String> topOreNames = column.getTopOreNames();
        // Checked at write time so a stream never holds a record that readOreColumn would reject.
        if (topOreNames.isEmpty() || topOreNames.size() > MAX_TOP_ORE_NAMES) {
            throw new IOException("Ore-bearing columns require between one and five ore names");
        }
        output.writeByte(oreAlpha);
        output.writeByte(topOreNames.size());
        for (String oreName : topOreNames) {
            encoding.writeName(output, oreName);
        }
    }

    private static SurveyColumnSnapshot readOreColumn(DataInput input, OreNameEncoding encoding) throws IOException {
        // Both fields are unsigned bytes, so alpha cannot exceed 255 here and only zero needs
        // rejecting.
        int oreAlpha = input.readUnsignedByte();
        int nameCount = input.readUnsignedByte();
        if (oreAlpha <= 0) {
            throw new IOException("Ore alpha must be positive");
        }
        if (nameCount <= 0 || nameCount > MAX_TOP_ORE_NAMES) {
            throw new IOException("Invalid top ore name count: " + nameCount);
        }
        List<String> topOreNames = new ArrayList<String>(nameCount);
        for (int i = 0; i < nameCount; i++) {
            // Empty or repeated names are rejected here with IOException before oreBearing could
            // throw IllegalArgumentException for the same cases, so corrupt input surfaces as an
            // I/O failure.
            String oreName = encoding.readName(input);
            if (oreName.isEmpty()) {
                throw new IOException("Ore name must not be empty");
            }
            if (topOreNames.contains(oreName)) {
                throw new IOException("Ore names must be unique");
            }
            topOreNames.add(oreName);
        }
        return SurveyColumnSnapshot.oreBearing(oreAlpha, topOreNames);
    }

    private static void writeMask(DataOutput output, long[] mask) throws IOException {
        for (long part : mask) {
            output.writeLong(part);
        }
    }

    private static long[] readMask(DataInput input) throws IOException {
        long[] mask = new long[MASK_PART_COUNT];
        for (int i = 0; i < mask.length; i++) {
            mask[i] = input.readLong();
        }
        return mask;
    }

    private static void setBit(long[] mask, int index) {
        // The part index is index / 64 and the bit is index % 64; for example, column 70 sets bit
        // 6 of part 1, and 1L keeps the shift 64-bit so bits 32 to 63 are reachable.
        mask[index / BITS_PER_MASK_PART] |= 1L << (index % BITS_PER_MASK_PART);
    }

    private static boolean getBit(long[] mask, int index) {
        return (mask[index / BITS_PER_MASK_PART] & (1L << (index % BITS_PER_MASK_PART))) != 0L;
    }

    private static boolean hasAnyBit(long[] mask) {
        for (long part : mask) {
            if (part != 0L) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps the linear index row by row, with x = index % CHUNK_WIDTH and z = index / CHUNK_WIDTH;
     * setColumn uses the same mapping so read restores each column in place.
     */
    private static SurveyColumnSnapshot getColumn(SurveyChunkSnapshot snapshot, int index) {
        return snapshot.getColumn(index % SurveyChunkSnapshot.CHUNK_WIDTH, index / SurveyChunkSnapshot.CHUNK_WIDTH);
    }

    private static void setColumn(SurveyChunkSnapshot snapshot, int index, SurveyColumnSnapshot column) {
        snapshot.setColumn(index % SurveyChunkSnapshot.CHUNK_WIDTH, index / SurveyChunkSnapshot.CHUNK_WIDTH, column);
    }

    /**
     * Per-chunk choice for ore names: either inline writeUTF strings, or indexes into a sorted
     * name list written once after the mode byte.
     */
    private static final class OreNameEncoding {
        private final int mode;
        private final List<String> names;
        /**
         * Reverse lookup from name to its position in names, built once in the constructor for
         * writeName.
         */
        private final Map<String, Integer> indexes;

        private OreNameEncoding(int mode, List<String> names) {
            this.mode = mode;
            this.names = names;
            this.indexes = new HashMap<String, Integer>();
            for (int i = 0; i < names.size(); i++) {
                this.indexes.put(names.get(i), Integer.valueOf(i));
            }
        }

        private static OreNameEncoding direct() {
            return new OreNameEncoding(DIRECT_NAMES, Collections.<String>emptyList());
        }

        /**
         * Sizes both layouts and picks the dictionary only when it is strictly smaller. Direct
         * cost is the writeUTF size of every reference; dictionary cost is a two-byte count, one
         * or two bytes per reference and each distinct name once. Ten references to iron cost 10 *
         * 6 = 60 direct versus 2 + 10 + 6 = 18, so a byte dictionary wins; a single reference
         * costs 6 versus 9, so direct.
         */
        private static OreNameEncoding forSnapshot(SurveyChunkSnapshot snapshot) throws IOException {
            Map<String, Integer> references = new HashMap<String, Integer>();
            long directBytes = 0L;
            int referenceCount = 0;
            for (int index = 0; index < SurveyChunkSnapshot.COLUMN_COUNT; index++) {
                SurveyColumnSnapshot column = getColumn(snapshot, index);
                if (column.getState() != SurveyColumnSnapshot.State.ORE_BEARING) {
                    continue;
                }
                for (String oreName : column.getTopOreNames()) {
                    directBytes += encodedUtfBytes(oreName);
                    referenceCount++;
                    // The map serves only as a set of distinct names; the stored value is never
                    // read.
                    references.put(oreName, Integer.valueOf(1));
                }
            }
            List<String> names = new ArrayList<String>(references.keySet());
            // Sorting makes the dictionary order, and so the written bytes, independent of HashMap
            // iteration order.
            Collections.sort(names);
            // Up to 256 names fit indexes 0 to 255 in one unsigned byte; more names need two-byte
            // indexes.
            int mode = names.size() <= 256 ? BYTE_DICTIONARY : SHORT_DICTIONARY;
            long dictionaryBytes = 2L + referenceCount * (mode == BYTE_DICTIONARY ? 1 : 2);
            for (String oreName : names) {
                dictionaryBytes += encodedUtfBytes(oreName);
            }
            // A tie in size goes to direct encoding.
            return dictionaryBytes < directBytes ? new OreNameEncoding(mode, names) : direct();
        }

        private static OreNameEncoding read(DataInput input) throws IOException {
            int mode = input.readUnsignedByte();
            if (mode == DIRECT_NAMES) {
                return direct();
            }
            if (mode != BYTE_DICTIONARY && mode != SHORT_DICTIONARY) {
                throw new IOException("Unknown survey ore-name encoding: " + mode);
            }
            // The count follows the mode byte as an unsigned short, matching writeShort in
            // writeDictionary; zero is rejected because write only emits a dictionary for a chunk
            // with ore.
            int nameCount = input.readUnsignedShort();
            if (nameCount <= 0 || (mode == BYTE_DICTIONARY && nameCount > 256)) {
                throw new IOException("Invalid survey ore-name dictionary size: " + nameCount);
            }
            List<String> names = new ArrayList<String>(nameCount);
            for (int i = 0; i < nameCount; i++) {
                String oreName = input.readUTF();
                if (oreName.isEmpty() || names.contains(oreName)) {
                    throw new IOException("Survey ore-name dictionary entries must be nonempty and unique");
                }
                names.add(oreName);
            }
            return new OreNameEncoding(mode, names);
        }

        private void writeDictionary(DataOutput output) throws IOException {
            output.writeShort(names.size());
            for (String oreName : names) {
                output.writeUTF(oreName);
            }
        }

        private void writeName(DataOutput output, String oreName) throws IOException {
            if (mode == DIRECT_NAMES) {
                output.writeUTF(oreName);
                return;
            }
            // Names come from the same snapshot that forSnapshot scanned in write, so each is
            // expected to have an index.
            Integer index = indexes.get(oreName);
            if (index == null) {
                throw new IOException("Ore name is missing from the snapshot dictionary: " + oreName);
            }
            if (mode == BYTE_DICTIONARY) {
                output.writeByte(index.intValue());
            } else {
                output.writeShort(index.intValue());
            }
        }

        private String readName(DataInput input) throws IOException {
            if (mode == DIRECT_NAMES) {
                return input.readUTF();
            }
            int index = mode == BYTE_DICTIONARY ? input.readUnsignedByte() : input.readUnsignedShort();
            // Indexes are read unsigned, so only the upper bound needs checking.
            if (index >= names.size()) {
                throw new IOException("Survey ore-name dictionary index is out of range: " + index);
            }
            return names.get(index);
        }

        /**
         * Computes the size writeUTF produces: a two-byte length prefix plus modified UTF-8, where
         * U+0001 to U+007F take one byte, U+0000 and chars up to U+07FF take two, and higher chars
         * take three; for example, iron is 2 + 4 = 6.
         */
        private static int encodedUtfBytes(String value) throws IOException {
            int length = 0;
            for (int i = 0; i < value.length(); i++) {
                int character = value.charAt(i);
                if (character >= 0x0001 && character <= 0x007F) {
                    length++;
                } else if (character > 0x07FF) {
                    length += 3;
                } else {
                    length += 2;
                }
            }
            // writeUTF cannot encode more than 65535 bytes, so an overlong name fails here during
            // sizing, before any column record is written.
            if (length > 0xFFFF) {
                throw new IOException("Ore name is too long for the survey protocol");
            }
            return 2 + length;
        }
    }
}
