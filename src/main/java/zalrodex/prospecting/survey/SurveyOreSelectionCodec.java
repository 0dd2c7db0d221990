/*
 * Encodes ore selections in binary over DataOutput and DataInput, either alone or together with
 * the list of selectable names. Each message starts with a one-byte format version, followed by a
 * show-all flag and a list of names; a full state message adds a second list of names. A list is
 * an unsigned 16-bit count followed by writeUTF strings. Writing and reading check the same count
 * and length limits, so the reader rejects any list the writer would refuse.
 */
package zalrodex.prospecting.survey;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SurveyOreSelectionCodec {

    private static final int FORMAT_VERSION = 1;
    /**
     * This stays below 65535, so the count written with writeShort reads back unchanged with
     * readUnsignedShort.
     */
    private static final int MAX_ORE_NAMES = 2048;
    /**
     * The limit is in UTF-16 chars, as String.length counts them, and is checked on both write and
     * read.
     */
    private static final int MAX_ORE_NAME_LENGTH = 128;

    private SurveyOreSelectionCodec() {
    }

    public static void writeState(DataOutput output, SurveyOreSelectionState state)
            throws IOException {
        if (output == null) {
            throw new IllegalArgumentException("Output must not be null");
        }
        if (state == null) {
            throw new IllegalArgumentException("Survey ore selection state must not be null");
        }
        output.writeByte(FORMAT_VERSION);
        writeSelectionBody(output, state.getSelection());
        writeNames(output, state.getSelectableOreNames());
    }

    public static SurveyOreSelectionState readState(DataInput input)
            throws IOException {
        // The read order mirrors writeState: version, selection body, then selectable names.
        requireVersion(input);
        SurveyOreSelection selection = readSelectionBody(input);
        return new SurveyOreSelectionState(selection, readNames(input));
    }

    public static void writeSelection(DataOutput output, SurveyOreSelection selection)
            throws IOException {
        if (output == null) {
            throw new IllegalArgumentException("Output must not be null");
        }
        output.writeByte(FORMAT_VERSION);
        writeSelectionBody(output, selection);
    }

    public static SurveyOreSelection readSelection(DataInput input)
            throws IOException {
        requireVersion(input);
        return readSelectionBody(input);
    }

    private static void requireVersion(DataInput input) throws IOException {
        if (input == null) {
            throw new IllegalArgumentException("Input must not be null");
        }
        int formatVersion = input.readUnsignedByte();
        if (formatVersion != FORMAT_VERSION) {
            throw new IOException(
                    "Unsupported survey ore selection version: " + formatVersion);
        }
    }

    private static void writeSelectionBody(DataOutput output, SurveyOreSelection selection)
            throws IOException {
        if (selection == null) {
            throw new IllegalArgumentException("Survey ore selection must not be null");
        }
        boolean showAll = selection.getMode() == SurveyOreSelection.Mode.SHOW_ALL;
        output.writeBoolean(showAll);
        // A show-all selection writes an empty list, so both modes share the same layout.
        writeNames(output, showAll ? Collections.<String>emptySet()
                : selection.getSelectedOreNames());
    }

    private static SurveyOreSelection readSelectionBody(DataInput input) throws IOException {
        boolean showAll = input.readBoolean();
        List<String> selectedOreNames = readNames(input);
        // A show-all flag followed by names is treated as corrupt input rather than silently
        // ignored.
        if (showAll && !selectedOreNames.isEmpty()) {
            throw new IOException("Show-all selection must not list ore names");
        }
        // Names that are read go through custom, which normalizes them again, so the resulting
        // selection may hold fewer or differently cased names than the stream did.
        return showAll
                ? SurveyOreSelection.showAll()
                : SurveyOreSelection.custom(selectedOreNames);
    }

    private static void writeNames(DataOutput output, Iterable<String> oreNames)
            throws IOException {
        // Names are buffered so that every one is validated, and the count is known, before any
        // byte of this list is written.
        List<String> names = new ArrayList<String>();
        for (String oreName : oreNames) {
            validateName(oreName);
            names.add(oreName);
            // The check runs after each add, so writing fails on the 2049th name.
            if (names.size() > MAX_ORE_NAMES) {
                throw new IOException("Too many ore names");
            }
        }
        output.writeShort(names.size());
        for (String oreName : names) {
            output.writeUTF(oreName);
        }
    }

    private static List<String> readNames(DataInput input) throws IOException {
        // The count is checked against the limit before the list is allocated, so a huge count
        // cannot force a large allocation.
        int nameCount = input.readUnsignedShort();
        if (nameCount > MAX_ORE_NAMES) {
            throw new IOException("Too many ore names: " + nameCount);
        }
        List<String> names = new ArrayList<String>(nameCount);
        for (int i = 0; i < nameCount; i++) {
            String oreName = input.readUTF();
            validateName(oreName);
            names.add(oreName);
        }
        return names;
    }

    /**
     * Names that are null, blank or only whitespace are rejected, as are names longer than 128
     * chars.
     */
    private static void validateName(String oreName) throws IOException {
        if (oreName == null || oreName.trim().isEmpty()) {
            throw new IOException("Ore name must not be empty");
        }
        if (oreName.length() > MAX_ORE_NAME_LENGTH) {
            throw new IOException("Ore name is too long");
        }
    }
}
