/*
 * Stand-in for the ZBar library's decoded symbol: its text, and that text's UTF-8 bytes.
 */
package net.sourceforge.zbar;

import java.nio.charset.StandardCharsets;

public class Symbol {
	private final String data;

	Symbol(String data) {
		this.data = data;
	}

	public String getData() {
		return data;
	}

	public byte[] getDataBytes() {
		return data.getBytes(StandardCharsets.UTF_8);
	}
}
