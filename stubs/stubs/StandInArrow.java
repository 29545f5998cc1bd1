// Part of the stand-in for Google BigQuery and its sign-in service (tests and trials only; not Google).
package stubs;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Arrow IPC messages (a Schema, then RecordBatches) for the Storage read API of the stand-in for Google's
 * servers (not Google), with the few FlatBuffers tables the Arrow format needs written by hand.
 */
final class StandInArrow {
	private StandInArrow() {
	}

	// ---- a minimal FlatBuffers writer: objects are laid out front to back, children after their parents ----

	/** A FlatBuffers object that can be written at the end of the buffer and referred to by offset. */
	private abstract static class Node {
		abstract int write(Buf b);
	}

	private static final class Buf {
		byte[] a = new byte[256];
		int size;

		void ensure(int n) {
			if (size + n > a.length)
				a = java.util.Arrays.copyOf(a, Math.max(a.length * 2, size + n));
		}

		void align(int n) {
			while (size % n != 0)
				put(1, 0);
		}

		int put(int bytes, long v) {
			ensure(bytes);
			int at = size;
			for (int i = 0; i < bytes; i++)
				a[size++] = (byte) (v >>> (8 * i));
			return at;
		}

		void set32(int at, int v) {
			for (int i = 0; i < 4; i++)
				a[at + i] = (byte) (v >>> (8 * i));
		}
	}

	/** A table: scalar fields (slot, size, value) and offset fields (slot, child). */
	private static final class Table extends Node {
		final List<long[]> scalars = new ArrayList<>();
		final List<Object[]> refs = new ArrayList<>();

		Table scalar(int slot, int size, long value) {
			scalars.add(new long[] { slot, size, value });
			return this;
		}

		Table ref(int slot, Node child) {
			if (child != null)
				refs.add(new Object[] { slot, child });
			return this;
		}

		@Override
		int write(Buf b) {
			int slots = 0;
			for (long[] s : scalars)
				slots = Math.max(slots, (int) s[0] + 1);
			for (Object[] r : refs)
				slots = Math.max(slots, (Integer) r[0] + 1);
			scalars.sort((x, y) -> Long.compare(y[1], x[1]));
			// table layout: soffset (4), 8-byte scalars, refs (4 each), smaller scalars
			int[] fieldOffset = new int[slots];
			int off = 4;
			List<long[]> big = new ArrayList<>(), small = new ArrayList<>();
			for (long[] s : scalars)
				(s[1] == 8 ? big : small).add(s);
			if (!big.isEmpty() && off % 8 != 0)
				off += 4;
			for (long[] s : big) {
				fieldOffset[(int) s[0]] = off;
				off += 8;
			}
			for (Object[] r : refs) {
				fieldOffset[(Integer) r[0]] = off;
				off += 4;
			}
			for (long[] s : small) {
				while (off % s[1] != 0)
					off++;
				fieldOffset[(int) s[0]] = off;
				off += (int) s[1];
			}
			while (off % 4 != 0)
				off++;
			int vtableSize = 4 + 2 * slots;
			// the table must start 8-aligned; the vtable sits just before it
			b.align(2);
			while ((b.size + vtableSize) % 8 != 0)
				b.put(1, 0);
			int vt = b.put(2, vtableSize);
			b.put(2, off);
			for (int i = 0; i < slots; i++)
				b.put(2, fieldOffset[i]);
			int table = b.size;
			b.put(4, table - vt);
			b.ensure(off - 4);
			b.size = table + off;
			for (long[] s : scalars)
				for (int i = 0; i < s[1]; i++)
					b.a[table + fieldOffset[(int) s[0]] + i] = (byte) (s[2] >>> (8 * i));
			for (Object[] r : refs) {
				int at = table + fieldOffset[(Integer) r[0]];
				int child = ((Node) r[1]).write(b);
				b.set32(at, child - at);
			}
			return table;
		}
	}

	private static final class Str extends Node {
		final byte[] s;

		Str(String s) {
			this.s = s.getBytes(StandardCharsets.UTF_8);
		}

		@Override
		int write(Buf b) {
			b.align(4);
			int at = b.put(4, s.length);
			for (byte x : s)
				b.put(1, x);
			b.put(1, 0);
			return at;
		}
	}

	/** A vector of tables. */
	private static final class Vec extends Node {
		final List<Node> items;

		Vec(List<Node> items) {
			this.items = items;
		}

		@Override
		int write(Buf b) {
			b.align(4);
			int at = b.put(4, items.size());
			int first = b.size;
			for (int i = 0; i < items.size(); i++)
				b.put(4, 0);
			for (int i = 0; i < items.size(); i++) {
				int child = items.get(i).write(b);
				b.set32(first + 4 * i, child - (first + 4 * i));
			}
			return at;
		}
	}

	/** A vector of structs made of longs (FieldNode, Buffer). */
	private static final class LongStructs extends Node {
		final List<long[]> items;

		LongStructs(List<long[]> items) {
			this.items = items;
		}

		@Override
		int write(Buf b) {
			b.align(4);
			if (b.size % 8 == 0)
				b.put(4, 0);
			int at = b.put(4, items.size());
			for (long[] s : items)
				for (long v : s)
					b.put(8, v);
			return at;
		}
	}

	/** An encapsulated IPC message: continuation, metadata length, Message flatbuffer, body. */
	private static byte[] message(int headerType, Table header, byte[] body) {
		Table msg = new Table().scalar(0, 2, 4).scalar(1, 1, headerType).ref(2, header).scalar(3, 8, body.length);
		Buf b = new Buf();
		b.put(4, 0);
		int root = msg.write(b);
		b.set32(0, root);
		while ((b.size + 8) % 8 != 0)
			b.put(1, 0);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Buf prefix = new Buf();
		prefix.put(4, 0xFFFFFFFFL);
		prefix.put(4, b.size);
		out.write(prefix.a, 0, prefix.size);
		out.write(b.a, 0, b.size);
		out.writeBytes(body);
		return out.toByteArray();
	}

	// ---- Arrow schema ----

	private static Table type(String bq) {
		switch (bq) {
		case "INTEGER": return new Table().scalar(0, 4, 64).scalar(1, 1, 1);
		case "FLOAT": return new Table().scalar(0, 2, 2);
		case "NUMERIC": return new Table().scalar(0, 4, 38).scalar(1, 4, 9).scalar(2, 4, 128);
		case "BIGNUMERIC": return new Table().scalar(0, 4, 76).scalar(1, 4, 38).scalar(2, 4, 256);
		case "DATE": return new Table().scalar(0, 2, 0);
		case "TIME": return new Table().scalar(0, 2, 2).scalar(1, 4, 64);
		case "TIMESTAMP": return new Table().scalar(0, 2, 2).ref(1, new Str("UTC"));
		case "DATETIME": return new Table().scalar(0, 2, 2);
		case "INTERVAL": return new Table().scalar(0, 2, 2);
		default: return new Table();
		}
	}

	private static int typeId(String bq) {
		switch (bq) {
		case "INTEGER": return 2;
		case "FLOAT": return 3;
		case "BYTES": return 4;
		case "BOOLEAN": return 6;
		case "NUMERIC": case "BIGNUMERIC": return 7;
		case "DATE": return 8;
		case "TIME": return 9;
		case "TIMESTAMP": case "DATETIME": return 10;
		case "INTERVAL": return 11;
		default: return 5;
		}
	}

	private static Table field(String name, String bq, boolean nullable, boolean repeated) {
		Table f = new Table().ref(0, new Str(name)).scalar(1, 1, nullable ? 1 : 0);
		if (repeated)
			return f.scalar(2, 1, 12).ref(3, new Table()).ref(5, new Vec(List.of(field("item", bq, false, false))));
		return f.scalar(2, 1, typeId(bq)).ref(3, type(bq)).ref(5, new Vec(new ArrayList<>()));
	}

	static byte[] schema(List<Map<String, Object>> fields) {
		List<Node> fs = new ArrayList<>();
		for (Map<String, Object> f : fields) {
			String mode = StandInJson.str(f, "mode");
			fs.add(field(StandInJson.str(f, "name"), StandInJson.str(f, "type"), !"REQUIRED".equals(mode) && !"REPEATED".equals(mode),
					"REPEATED".equals(mode)));
		}
		return message(1, new Table().scalar(0, 2, 0).ref(1, new Vec(fs)), new byte[0]);
	}

	// ---- record batches ----

	private static final class Body {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		final List<long[]> nodes = new ArrayList<>(), buffers = new ArrayList<>();

		void buffer(byte[] data) {
			buffers.add(new long[] { out.size(), data.length });
			out.writeBytes(data);
			while (out.size() % 8 != 0)
				out.write(0);
		}
	}

	private static byte[] le(long v, int bytes) {
		byte[] r = new byte[bytes];
		for (int i = 0; i < bytes; i++)
			r[i] = (byte) (v >>> (8 * i));
		return r;
	}

	private static long micros(LocalDateTime t) {
		return ChronoUnit.MICROS.between(LocalDate.EPOCH.atStartOfDay(), t);
	}

	/** One column's node and buffers; values may hold nulls. */
	private static void column(Body body, String bq, List<Object> values) {
		int n = values.size();
		byte[] validity = new byte[(n + 7) / 8];
		int nulls = 0;
		for (int i = 0; i < n; i++)
			if (values.get(i) != null)
				validity[i / 8] |= 1 << (i % 8);
			else
				nulls++;
		body.nodes.add(new long[] { n, nulls });
		body.buffer(validity);
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		switch (bq) {
		case "BOOLEAN": {
			byte[] bits = new byte[(n + 7) / 8];
			for (int i = 0; i < n; i++)
				if (Boolean.TRUE.equals(values.get(i)))
					bits[i / 8] |= 1 << (i % 8);
			body.buffer(bits);
			return;
		}
		case "INTEGER": case "FLOAT": case "NUMERIC": case "BIGNUMERIC": case "DATE": case "TIME": case "TIMESTAMP": case "DATETIME": case "INTERVAL":
			for (Object v : values)
				data.writeBytes(fixed(bq, v));
			body.buffer(data.toByteArray());
			return;
		default:
			ByteArrayOutputStream offsets = new ByteArrayOutputStream();
			offsets.writeBytes(le(0, 4));
			for (Object v : values) {
				if (v != null)
					data.writeBytes(v instanceof byte[] ? (byte[]) v : v.toString().getBytes(StandardCharsets.UTF_8));
				offsets.writeBytes(le(data.size(), 4));
			}
			body.buffer(offsets.toByteArray());
			body.buffer(data.toByteArray());
		}
	}

	private static byte[] fixed(String bq, Object v) {
		switch (bq) {
		case "INTEGER": return le(v == null ? 0 : (Long) v, 8);
		case "FLOAT": return le(v == null ? 0 : Double.doubleToLongBits((Double) v), 8);
		case "DATE": return le(v == null ? 0 : ((LocalDate) v).toEpochDay(), 4);
		case "TIME": return le(v == null ? 0 : ((LocalTime) v).toNanoOfDay() / 1000, 8);
		case "TIMESTAMP": return le(v == null ? 0 : ChronoUnit.MICROS.between(OffsetDateTime.of(1970, 1, 1, 0, 0, 0, 0, ZoneOffset.UTC), (OffsetDateTime) v), 8);
		case "DATETIME": return le(v == null ? 0 : micros((LocalDateTime) v), 8);
		case "INTERVAL": {
			// MONTH_DAY_NANO from the canonical text Y-M D H:M:S[.F]
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("(-?)(\\d+)-(\\d+) (-?\\d+) (-?)(\\d+):(\\d+):(\\d+)(\\.\\d+)?").matcher(v == null ? "0-0 0 0:0:0" : (String) v);
			m.matches();
			long months = (Long.parseLong(m.group(2)) * 12 + Long.parseLong(m.group(3))) * (m.group(1).isEmpty() ? 1 : -1);
			long nanos = new BigDecimal((Long.parseLong(m.group(6)) * 3600 + Long.parseLong(m.group(7)) * 60 + Long.parseLong(m.group(8)))
					+ (m.group(9) == null ? "" : m.group(9))).movePointRight(9).longValueExact() * (m.group(5).isEmpty() ? 1 : -1);
			ByteArrayOutputStream o = new ByteArrayOutputStream();
			o.writeBytes(le(months, 4));
			o.writeBytes(le(Long.parseLong(m.group(4)), 4));
			o.writeBytes(le(nanos, 8));
			return o.toByteArray();
		}
		default: {
			int width = bq.equals("NUMERIC") ? 16 : 32;
			BigInteger u = v == null ? BigInteger.ZERO : StandInBigQuery.unscaled((BigDecimal) v, bq.equals("NUMERIC") ? 9 : 38);
			byte[] be = u.toByteArray(), r = new byte[width];
			for (int i = 0; i < width; i++)
				r[i] = i < be.length ? be[be.length - 1 - i] : (byte) (u.signum() < 0 ? 0xFF : 0);
			return r;
		}
		}
	}

	static byte[] batch(List<Map<String, Object>> fields, List<Object[]> rows) {
		Body body = new Body();
		for (int c = 0; c < fields.size(); c++) {
			String bq = StandInJson.str(fields.get(c), "type");
			List<Object> values = new ArrayList<>();
			for (Object[] r : rows)
				values.add(r[c]);
			if (!"REPEATED".equals(StandInJson.str(fields.get(c), "mode"))) {
				column(body, bq, values);
				continue;
			}
			// a list: validity and offsets, then the items as a child column
			List<Object> items = new ArrayList<>();
			ByteArrayOutputStream offsets = new ByteArrayOutputStream();
			offsets.writeBytes(le(0, 4));
			byte[] validity = new byte[(rows.size() + 7) / 8];
			for (int i = 0; i < values.size(); i++) {
				validity[i / 8] |= 1 << (i % 8);
				items.addAll((List<?>) values.get(i));
				offsets.writeBytes(le(items.size(), 4));
			}
			body.nodes.add(new long[] { rows.size(), 0 });
			body.buffer(validity);
			body.buffer(offsets.toByteArray());
			column(body, bq, items);
		}
		Table rb = new Table().scalar(0, 8, rows.size()).ref(1, new LongStructs(body.nodes)).ref(2, new LongStructs(body.buffers));
		return message(3, rb, body.out.toByteArray());
	}
}
