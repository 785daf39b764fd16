/*
 * Stand-in for a Samsung Plasma catalogue item (outside code, obfuscated as
 * com.samsungapps.plasma.n): a() id, b() name, c() price, d() description.
 */
package com.samsungapps.plasma;

public class n {
	private final String id, name, price, description;

	n(String id, String name, String price, String description) {
		this.id = id;
		this.name = name;
		this.price = price;
		this.description = description;
	}

	public String a() {
		return id;
	}

	public String b() {
		return name;
	}

	public String c() {
		return price;
	}

	public String d() {
		return description;
	}
}
