package com.mivaro.phonesecurity.firewall.wappush;

import com.google.android.mms.InvalidHeaderValueException;
import com.google.android.mms.pdu.EncodedStringValue;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The pdu header class.
 */
public final class PduHeaders {
	/**
	 * Keys are field numbers. Each setter stores its own value type (Integer, Long,
	 * EncodedStringValue, byte[] or ArrayList), and the getters cast to that type, so a field must
	 * always go through the same setter.
	 */
	private HashMap headers = null;

	public PduHeaders() {
		headers = new HashMap();
	}

	/**
	 * Get the message type of M-<message> PDU.
	 * 
	 * @return the value
	 */
	protected final int getMessageType() {
		// Only setOctetHeader stores field 140, and only as an Integer in 128..151, so 0 means it
		// was never set.
		Integer x = (Integer) headers.get(140);
		return x == null ? 0 : x.intValue();
	}

	/**
	 * Set 8-bit value of specified header field. Depending on the field, a
	 * value outside the allowed range either causes an error or is replaced
	 * by a default value.
	 * 
	 * @param value
	 *            the value
	 * @param field
	 *            the field
	 */
	protected final void setOctetHeader(int value, int field) throws InvalidHeaderValueException {
		// Some fields are rejected with an exception when out of range, while others are silently
		// clamped to a default.
		switch (field) {
		case 134:
		case 144:
		case 145:
		case 148:
		case 162:
		case 167:
		case 169:
		case 171:
		case 177:
		case 187:
		case 188:
			if (128 != value && 129 != value) {
				throw new InvalidHeaderValueException("Invalid!");
			}
			break;

		case 140:
			if (value < 128 || value > 151) {
				throw new InvalidHeaderValueException("Invalid!");
			}
			break;

		case 141:
			// This field never throws; for example, 20 is stored as 18.
			if (value < 16 || value > 19) {
				value = 18;
			}
			break;

		case 143:
			if (value < 128 || value > 130) {
				throw new InvalidHeaderValueException("Invalid!");
			}
			break;

		case 146:
			// This keeps 128..136, 192..196 and 224..235. Values 197..223 become 192 and
			// everything else becomes 224, so 200 gives 192 and 150 gives 224.
			if (value > 196 && value < 224) {
				value = 192;
			} else if (value > 235 && value <= 255 || value < 128
					|| value > 136 && value < 192 || value > 255) {
				value = 224;
			}
			break;

		case 149:
			if (value < 128 || value > 135) {
				throw new InvalidHeaderValueException("Invalid!");
			}
			break;

		case 153:
			// This keeps 128, 192..194 and 224..227. Values 195..223 become 192 and everything
			// else becomes 224.
			if (value > 194 && value < 224) {
				value = 192;
			} else if (value > 227 && value <= 255) {
				value = 224;
			} else if (value < 128 || value > 128 && value < 192
					|| value > 255) {
				value = 224;
			}
			break;

		case 155:
			if (128 != value && 129 != value) {
				throw new InvalidHeaderValueException("Invalid!");
			}
			break;

		case 156:
			if (value < 128 || value > 131) {
				throw new InvalidHeaderValueException("Invalid!");
			}
			break;

		case 163:
			if (value < 128 || value > 132) {
				throw new InvalidHeaderValueException("Invalid!");
			}
			break;

		case 165:
			// This keeps 128, 192..193 and 224..228. Values 194..223 become 192 and everything
			// else becomes 224.
			if (value > 193 && value < 224) {
				value = 192;
			} else if (value > 228 && value <= 255) {
				value = 224;
			} else if (value < 128 || value > 128 && value < 192
					|| value > 255) {
				value = 224;
			}
			break;

		case 180:
			if (128 != value) {
				throw new InvalidHeaderValueException("Invalid!");
			}
			break;

		case 186:
			if (value < 128 || value > 135) {
				throw new InvalidHeaderValueException("Invalid!");
			}
			break;

		case 191:
			if (128 != value && 129 != value) {
				throw new InvalidHeaderValueException("Invalid!");
			}
			break;

		default:
			// Unknown fields throw a plain RuntimeException rather than
			// InvalidHeaderValueException.
			throw new RuntimeException("Invalid!");
		}
		// Boxed to Integer, which getMessageType relies on for its cast.
		headers.put(field, value);
	}

	/**
	 * Set values of long-integer type in the specified header field.
	 * 
	 * @param value
	 *            the value
	 * @param field
	 *            the field
	 */
	protected final void setLongIntegerHeader(long value, int field) {
		switch (field) {
		case 133:
		case 135:
		case 136:
		case 142:
		case 157:
		case 159:
		case 161:
		case 173:
		case 175:
		case 179:
			break;
		default:
			throw new RuntimeException("Invalid header field!");
		}
		// Boxed to Long, which getLongIntegerHeader relies on for its cast.
		headers.put(field, value);
	}

	/**
	 * Set EncodedStringValue of specified header field.
	 * 
	 * @param value
	 *            the value
	 * @param field
	 *            the field
	 */
	protected final void setEncodedStringHeader(EncodedStringValue value,
			int field) {
		// Null is refused, so a null from getFrom always means the field is unset.
		if (value == null) {

			throw new NullPointerException();
		}

		switch (field) {
		case 137:
		case 147:
		case 150:
		case 154:
		case 160:
		case 164:
		case 166:
		case 181:
		case 182:
			break;
		default:
			throw new RuntimeException("Invalid header field!");
		}

		headers.put(field, value);
	}

	/**
	 * Set byte-array of specified header field.
	 * 
	 * @param value
	 *            the value
	 * @param field
	 *            the field
	 */
	protected final void setBytesHeader(byte[] value, int field) {
		if (value == null) {

			throw new NullPointerException();
		}

		switch (field) {
		case 131:
		case 132:
		case 138:
		case 139:
		case 152:
		case 158:
		case 183:
		case 184:
		case 185:
		case 189:
		case 190:
			break;
		default:
			throw new RuntimeException("Invalid header field!");
		}

		headers.put(field, value);
	}

	/**
	 * Get byte-array value of specified field.
	 * 
	 * @param field
	 *            the field
	 * @return the byte-array value
	 */
	protected final byte[] getBytesHeader(int field) {
		// Returns null when the field is unset.
		return (byte[]) headers.get(field);
	}

	/**
	 * Get lont-integer value of specified header field.
	 * 
	 * @param field
	 *            the field
	 * @return the long integer value, or -1 if it is not set
	 */
	protected final long getLongIntegerHeader(int field) {
		Long x = (Long) headers.get(field);
		// A stored value of -1 cannot be told apart from an unset field.
		return x == null ? -1L : x.longValue();
	}

	/**
	 * Get the encoded string value of the from header field.
	 * 
	 * @return the EncodedStringValue
	 */
	protected final EncodedStringValue getFrom() {
		return (EncodedStringValue) headers.get(137);
	}

	/**
	 * Append encoded string value to the list kept for the specified header
	 * field.
	 * 
	 * @param value
	 *            the value to append
	 * @param field
	 *            the field
	 */
	protected final void appendEncodedStringHeader(
			EncodedStringValue value, int field) {
		if (value == null) {

			throw new NullPointerException();
		}
		switch (field) {
		case 129:
		case 130:
		case 151:
			// The first append creates the list; later appends keep arrival order and duplicates.
			ArrayList list = (ArrayList) headers.get(field);
			if (list == null) {
				list = new ArrayList();
			}
			list.add(value);
			headers.put(field, list);
			break;
		default:
			throw new RuntimeException("Invalid header field!");
		}
	}
}
