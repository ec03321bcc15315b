package com.dalvitro.util;

import org.apache.commons.text.StringEscapeUtils;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;

/**
 * Decodes the URL encoding (%XX) and the HTML entities of a command. A text whose escapes are
 * malformed or not valid in the charset is returned unchanged, so the command stays readable and
 * the next decoder can try it.
 */
public class TextEnDeCoder {

	public String decodeUTF8(String text) {
		return decodeURL(text, "UTF-8");
	}

	public String decodeISO(String text) {
		return decodeURL(text, "ISO-8859-1");
	}

	public String decodeHTML(String text) {
		return StringEscapeUtils.unescapeHtml4(text);
	}

	private String decodeURL(String text, String charset) {
		StringBuilder out = new StringBuilder();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			for (int i = 0; i < text.length(); i++) {
				char c = text.charAt(i);
				if (c == '%') {
					int high = i + 2 < text.length() ? Character.digit(text.charAt(i + 1), 16) : -1;
					int low = high < 0 ? -1 : Character.digit(text.charAt(i + 2), 16);
					if (low < 0) {
						return text;
					}
					bytes.write(high * 16 + low);
					i += 2;
				} else {
					out.append(decodeBytes(bytes, charset));
					out.append(c);
				}
			}
			out.append(decodeBytes(bytes, charset));
		} catch (CharacterCodingException e) {
			return text;
		}
		return out.toString();
	}

	private CharSequence decodeBytes(ByteArrayOutputStream bytes, String charset) throws CharacterCodingException {
		if (bytes.size() == 0) {
			return "";
		}
		CharSequence decoded = Charset.forName(charset).newDecoder().decode(ByteBuffer.wrap(bytes.toByteArray()));
		bytes.reset();
		return decoded;
	}
}
