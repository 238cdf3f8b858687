package com.mivaro.phonesecurity.firewall.wappush;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * 解析WBXML编码的Service Indication（application/vnd.wap.sic）
 *
 * Reads the indication's text, its href and si-id. A malformed body throws from the constructor.
 */
public final class SiPushParser {

    // WBXML global tokens
    private static final int SWITCH_PAGE = 0x00;
    private static final int END = 0x01;
    private static final int ENTITY = 0x02;
    private static final int STR_I = 0x03;
    private static final int STR_T = 0x83;
    private static final int OPAQUE = 0xC3;

    // SI tag tokens
    private static final int TAG_INDICATION = 0x06;

    // SI attribute start tokens from 0x05 (index 0) to 0x12, with the value prefix each one carries
    private static final String[] ATTR_NAMES = { "action", "action", "action", "action", "action",
            "created", "href", "href", "href", "href", "href", "si-expires", "si-id", "class" };
    private static final String[] ATTR_PREFIXES = { "signal-none", "signal-low", "signal-medium",
            "signal-high", "delete", "", "", "http://", "http://www.", "https://", "https://www.", "", "", "" };
    // SI attribute value tokens from 0x85
    private static final String[] ATTR_VALUES = { ".com/", ".edu/", ".net/", ".org/" };

    private final byte[] data;
    private int pos;
    private String charset = "UTF-8";
    private int stringTable;
    private int stringTableLength;

    private String si;
    private String url;
    private String text;

    public SiPushParser(byte[] pdu) throws UnsupportedEncodingException {
        data = pdu;
        pos = 1; // version
        if (readInt() == 0) { // public id given as a string table index
            readInt();
        }
        int mib = readInt();
        if (mib == 4) {
            charset = "ISO-8859-1";
        } else if (mib == 3) {
            charset = "US-ASCII";
        }
        stringTableLength = readInt();
        stringTable = pos;
        pos += stringTableLength;
        parseElement(false);
    }

    private int readByte() {
        if (pos >= data.length) {
            throw new IllegalArgumentException("truncated WBXML at " + pos);
        }
        return data[pos++] & 0xff;
    }

    private int readInt() {
        int value = 0;
        int b;
        do {
            b = readByte();
            value = (value << 7) | (b & 0x7f);
        } while ((b & 0x80) != 0);
        return value;
    }

    private String readInline() throws UnsupportedEncodingException {
        int start = pos;
        while (readByte() != 0) {
        }
        return new String(data, start, pos - 1 - start, charset);
    }

    private String readTableString() throws UnsupportedEncodingException {
        int offset = readInt();
        if (offset >= stringTableLength) {
            throw new IllegalArgumentException("string table offset " + offset);
        }
        int end = stringTable + offset;
        while (data[end] != 0) {
            end++;
        }
        return new String(data, stringTable + offset, end - stringTable - offset, charset);
    }

    /**
     * Reads a string value token (inline, table, entity or opaque) into sb; returns false for any
     * other token, which is left unread.
     */
    private boolean readString(int token, StringBuilder sb) throws UnsupportedEncodingException {
        if (token == STR_I) {
            sb.append(readInline());
        } else if (token == STR_T) {
            sb.append(readTableString());
        } else if (token == ENTITY) {
            sb.appendCodePoint(readInt());
        } else if (token == OPAQUE) {
            int length = readInt();
            ByteArrayOutputStream hex = new ByteArrayOutputStream();
            for (int i = 0; i < length; i++) {
                int b = readByte();
                hex.write(Character.forDigit(b >> 4, 16));
                hex.write(Character.forDigit(b & 0x0f, 16));
            }
            sb.append(hex.toString());
        } else {
            return false;
        }
        return true;
    }

    private void parseElement(boolean inIndication) throws UnsupportedEncodingException {
        int tag = readByte();
        while (tag == SWITCH_PAGE) {
            readByte();
            tag = readByte();
        }
        boolean indication = (tag & 0x3f) == TAG_INDICATION;
        if ((tag & 0x80) != 0) {
            parseAttributes();
        }
        if ((tag & 0x40) == 0) {
            return;
        }
        StringBuilder content = new StringBuilder();
        for (int token = readByte(); token != END; token = readByte()) {
            if (token == SWITCH_PAGE) {
                readByte();
            } else if (!readString(token, content)) {
                pos--;
                parseElement(inIndication || indication);
            }
        }
        if (indication) {
            text = content.toString().trim();
        }
    }

    private void parseAttributes() throws UnsupportedEncodingException {
        int token = readByte();
        while (token != END) {
            if (token < 0x05 || token > 0x12) {
                throw new IllegalArgumentException("unknown SI attribute " + token);
            }
            String name = ATTR_NAMES[token - 0x05];
            StringBuilder value = new StringBuilder(ATTR_PREFIXES[token - 0x05]);
            token = readByte();
            while (token >= 0x80 || token == STR_I || token == ENTITY) {
                if (token >= 0x85 && token <= 0x88) {
                    value.append(ATTR_VALUES[token - 0x85]);
                } else if (!readString(token, value)) {
                    throw new IllegalArgumentException("unknown SI attribute value " + token);
                }
                token = readByte();
            }
            if ("href".equals(name)) {
                url = value.toString();
            } else if ("si-id".equals(name)) {
                si = value.toString();
            }
        }
    }

    public final String getSi() {
        return si;
    }

    public final String getTitle() {
        return text;
    }

    public final String getContent() {
        return url;
    }

    public final String getUrl() {
        return url;
    }

    public final String getText() {
        return text;
    }
}
