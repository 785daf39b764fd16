/*
 * Stand-in for the obfuscated MessagePack library's value (org.b.e.ae), as MessagePackDecoder reads
 * it: wraps a msgpack-core Value. The type tests are h() map, b() array, e() boolean, f() integer,
 * g() float, d() nil, i() string; j(), k(), l() view it as boolean, integer, float, whose o() is the
 * Java value. A string's toString() is the string in double quotes.
 */
package org.b.e;

import java.util.LinkedHashMap;
import java.util.Map;

import org.msgpack.value.Value;
import org.msgpack.value.ValueType;

public class ae {
	private final Value v;

	public ae(Value v) {
		this.v = v;
	}

	public ValueType a() {
		return v.getValueType();
	}

	public boolean b() {
		return v.isArrayValue();
	}

	public f c() {
		return new f(v.asArrayValue());
	}

	public boolean d() {
		return v.isNilValue();
	}

	public boolean e() {
		return v.isBooleanValue();
	}

	public boolean f() {
		return v.isIntegerValue();
	}

	public boolean g() {
		return v.isFloatValue();
	}

	public boolean h() {
		return v.isMapValue();
	}

	public boolean i() {
		return v.isStringValue();
	}

	public ae j() {
		return new ae(v.asBooleanValue());
	}

	public ae k() {
		return new ae(v.asIntegerValue());
	}

	public ae l() {
		return new ae(v.asFloatValue());
	}

	public Map<ae, ae> m() {
		Map<ae, ae> map = new LinkedHashMap<ae, ae>();
		for (Map.Entry<Value, Value> e : v.asMapValue().map().entrySet())
			map.put(new ae(e.getKey()), new ae(e.getValue()));
		return map;
	}

	/** Boolean, Integer (Long when it does not fit) or Float. */
	public Object o() {
		if (v.isBooleanValue())
			return v.asBooleanValue().getBoolean();
		if (v.isIntegerValue())
			return v.asIntegerValue().isInIntRange() ? (Object) v.asIntegerValue().toInt() : (Object) v.asIntegerValue().toLong();
		return v.asFloatValue().toFloat();
	}

	@Override
	public String toString() {
		return v.isStringValue() ? "\"" + v.asStringValue().asString() + "\"" : v.toJson();
	}
}
