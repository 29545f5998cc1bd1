/*
 * Decodes Arrow record batch messages into rows of text, using a SchemaModel's field list.
 * readBatch reads each top-level field's column with readColumn. readColumn consumes field nodes
 * and body buffers in the order the message lays them out, sharing a two-slot cursor so a list's
 * child column starts where its parent stopped. The columns are then transposed into rows. Numbers
 * print plainly, decimals without trailing zeros, dates and times go through StorageReader, binary
 * becomes Base64 and lists become JSON arrays; null marks an absent value.
 */
package JalbeTia;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.apache.arrow.flatbuf.Buffer;
import org.apache.arrow.flatbuf.DateUnit;
import org.apache.arrow.flatbuf.Decimal;
import org.apache.arrow.flatbuf.Field;
import org.apache.arrow.flatbuf.FloatingPoint;
import org.apache.arrow.flatbuf.Int;
import org.apache.arrow.flatbuf.MessageHeader;
import org.apache.arrow.flatbuf.Precision;
import org.apache.arrow.flatbuf.RecordBatch;
import org.apache.arrow.flatbuf.Time;
import org.apache.arrow.flatbuf.TimeUnit;
import org.apache.arrow.flatbuf.Timestamp;
import org.apache.arrow.flatbuf.Type;

/**
 * The Arrow schema of a Storage API session, and the reading of its record batches into rows of
 * values as BigQuery's REST API writes them (TIMESTAMP as epoch seconds, DATETIME as local date
 * and time, repeated fields as JSON arrays).
 */
public class ArrowSchemaData {
	/**
	 * Supplies the Arrow fields in the order rows place their values.
	 */
	private final SchemaModel model;

	public ArrowSchemaData(SchemaModel model) {
		this.model = model;
	}

	/** The rows of one record batch message, each value at its field's index. */
	public List<String[]> readBatch(byte[] data) throws BigQueryException {
		SchemaSource message = new SchemaSource(data);
		if (message.message.headerType() != MessageHeader.RecordBatch)
			throw new BigQueryException("Arrow", "The message is not an Arrow record batch.");
		RecordBatch batch = (RecordBatch) message.message.header(new RecordBatch());
		// Cursor shared by every readColumn call: slot 0 is the next field node and slot 1 the
		// next buffer. Both advance in the batch's depth-first layout order.
		int[] next = new int[2];
		String[][] columns = new String[model.fields.size()][];
		for (int i = 0; i < columns.length; i++)
			columns[i] = readColumn(model.fields.get(i), batch, message.body, next);
		List<String[]> rows = new ArrayList<String[]>();
		// Row r takes entry r of every column, so each column must hold batch.length() values.
		for (int r = 0; r < batch.length(); r++) {
			String[] row = new String[columns.length];
			for (int i = 0; i < columns.length; i++)
				row[i] = columns[i][r];
			rows.add(row);
		}
		return rows;
	}

	private static ByteBuffer buffer(RecordBatch batch, ByteBuffer body, int[] next) {
		// Takes the next buffer descriptor and advances the cursor; the slice covers that buffer's
		// bytes in the body and is read little-endian, as Arrow stores them.
		Buffer b = batch.buffers(next[1]++);
		return body.slice((int) b.offset(), (int) b.length()).order(ByteOrder.LITTLE_ENDIAN);
	}

	private static boolean bit(ByteBuffer bits, int i) {
		// Bits are packed least significant first: index 10 tests bit 2 of byte 1.
		return (bits.get(i / 8) & (1 << (i % 8))) != 0;
	}

	/** The values of a field's column; next holds the indexes of the next node and buffer. */
	private String[] readColumn(Field field, RecordBatch batch, ByteBuffer body, int[] next) throws BigQueryException {
		// Each column, including a list's child, consumes one field node and then its buffers:
		// validity, then values or offsets, then the byte data for text and binary. A list's child
		// column follows.
		int n = (int) batch.nodes(next[0]++).length();
		ByteBuffer validity = buffer(batch, body, next);
		String[] values = new String[n];
		byte type = field.typeType();
		ByteBuffer data = buffer(batch, body, next);
		ByteBuffer bytes = type == Type.Utf8 || type == Type.Binary ? buffer(batch, body, next) : null;
		String[] items = type == Type.List ? readColumn(field.children(0), batch, body, next) : null;
		for (int i = 0; i < n; i++) {
			// An empty validity buffer means the column has no nulls; otherwise a clear bit leaves
			// the value null.
			if (validity.capacity() > 0 && !bit(validity, i))
				continue;
			switch (type) {
			case Type.Bool:
				values[i] = bit(data, i) ? "true" : "false";
				break;
			case Type.Int:
				values[i] = ((Int) field.type(new Int())).bitWidth() == 64 ? "" + data.getLong(i * 8) : "" + data.getInt(i * 4);
				break;
			case Type.FloatingPoint:
				values[i] = ((FloatingPoint) field.type(new FloatingPoint())).precision() == Precision.DOUBLE ? "" + data.getDouble(i * 8)
						: "" + data.getFloat(i * 4);
				break;
			case Type.Decimal: {
				Decimal d = (Decimal) field.type(new Decimal());
				// Decimals are stored as little-endian two's complement, so the loop reverses each
				// value into the big-endian order BigInteger expects. With scale 2, the raw
				// integer 12300 becomes 123.00 and prints as 123.
				int width = d.bitWidth() == 0 ? 16 : d.bitWidth() / 8;
				byte[] be = new byte[width];
				for (int k = 0; k < width; k++)
					be[k] = data.get(i * width + width - 1 - k);
				values[i] = new BigDecimal(new BigInteger(be), d.scale()).stripTrailingZeros().toPlainString();
				break;
			}
			case Type.Date:
				// A DAY unit holds days since the epoch; otherwise the value is in milliseconds
				// and is floored, so -1 ms falls on day -1.
				values[i] = StorageReader.dateText(((org.apache.arrow.flatbuf.Date) field.type(new org.apache.arrow.flatbuf.Date())).unit() == DateUnit.DAY
						? data.getInt(i * 4) : Math.floorDiv(data.getLong(i * 8), 86400000L));
				break;
			case Type.Time: {
				Time t = (Time) field.type(new Time());
				long v = t.bitWidth() == 64 ? data.getLong(i * 8) : data.getInt(i * 4);
				// Converts to microseconds: a millisecond time of 1500 becomes 1500 × 1,000,000 /
				// 1000 = 1,500,000.
				values[i] = StorageReader.timeText(v * unitNanos(t.unit()) / 1000);
				break;
			}
			case Type.Timestamp: {
				Timestamp t = (Timestamp) field.type(new Timestamp());
				// to microseconds without passing through nanoseconds, which overflow beyond 1677..2262
				long micros = unitNanos(t.unit()) >= 1000 ? data.getLong(i * 8) * (unitNanos(t.unit()) / 1000) : data.getLong(i * 8) / 1000;
				// A timestamp without a time zone prints as a local date and time; one with a zone
				// prints as a TIMESTAMP.
				values[i] = t.timezone() == null ? StorageReader.dateTimeText(micros) : StorageReader.timestampText(micros);
				break;
			}
			// Each interval takes 16 bytes: months at offset 0, days at 4 and nanoseconds at 8,
			// the nanoseconds cut to microseconds.
			case Type.Interval:
				// MONTH_DAY_NANO: months, days and nanoseconds, as BigQuery writes an interval
				values[i] = BigQueryIntervalUtil.formatInterval(data.getInt(i * 16), data.getInt(i * 16 + 4), data.getLong(i * 16 + 8) / 1000);
				break;
			case Type.Utf8:
			case Type.Binary: {
				// For text and binary the data buffer holds offsets: value i spans bytes offset[i]
				// to offset[i+1] of the byte buffer, so n values need n + 1 offsets.
				int from = data.getInt(i * 4);
				byte[] b = new byte[data.getInt(i * 4 + 4) - from];
				bytes.get(from, b);
				values[i] = type == Type.Utf8 ? new String(b, StandardCharsets.UTF_8) : Base64.getEncoder().encodeToString(b);
				break;
			}
			case Type.List: {
				StringBuilder sb = new StringBuilder("[");
				byte itemType = field.children(0).typeType();
				// Numbers and booleans go in bare; other items are quoted as JSON strings, and a
				// null item is written as null.
				boolean bare = itemType == Type.Int || itemType == Type.FloatingPoint || itemType == Type.Decimal || itemType == Type.Bool;
				// The offsets pick this row's child items: offsets 0, 2, 3 give row 0 items 0 and
				// 1, and row 1 item 2.
				for (int k = data.getInt(i * 4); k < data.getInt(i * 4 + 4); k++) {
					if (sb.length() > 1)
						sb.append(',');
					sb.append(items[k] == null ? "null" : bare ? items[k] : StorageReader.quote(items[k]));
				}
				values[i] = sb.append(']').toString();
				break;
			}
			default:
				// Any other Arrow type stops the whole batch with an error naming the type and the
				// field.
				throw new BigQueryException("Arrow", "Unsupported Arrow type " + Type.name(type) + " of field " + field.name() + ".");
			}
		}
		return values;
	}

	/**
	 * Nanoseconds per unit; a nanosecond unit, or any other value, gives 1.
	 */
	private static long unitNanos(short unit) {
		switch (unit) {
		case TimeUnit.SECOND: return 1000000000L;
		case TimeUnit.MILLISECOND: return 1000000L;
		case TimeUnit.MICROSECOND: return 1000L;
		default: return 1L;
		}
	}
}
