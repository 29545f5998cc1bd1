/*
 * Turns one Storage API stream into pages for the statement. start looks up the TableSchemaInfo
 * that StorageReadTask stored for the stream and sets the row offset. The first fetchNext after
 * start or finish downloads every remaining row in one ReadRows request and holds them in pending;
 * later calls only slice that list. Rows are kept as string arrays in session field order and are
 * mapped to the buffer's columns by name. The static helpers turn Avro values and times into the
 * text forms the REST API uses.
 */
package JalbeTia;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;

import org.apache.avro.io.BinaryDecoder;
import org.apache.avro.io.DecoderFactory;

/**
 * Reads one Storage API stream (StorageStreamName, from the row StartingRow pages of StoragePageSize
 * rows in) into the statement's QueryPageBuffer, a page of StoragePageSize rows per fetchNext, until
 * the stream ends. Avro rows are decoded by the session's schema (SchemaParser's tree, with Avro's
 * binary decoder), Arrow batches by ArrowSchemaData; values come out as BigQuery's REST API writes
 * them.
 */
public class StorageReader {
	private final BigQueryClient client;
	private final ConnectionProperties2 props;
	private final StorageReadOptions options;
	private int fetchMode;
	private int timeout = 60;
	private boolean active;
	/**
	 * Row position sent with the next ReadRows request; start sets it and fetchNext advances it by
	 * each page's row count.
	 */
	private long offset;
	/**
	 * Rows already read but not yet paged out; null means the next fetchNext must call readRows.
	 */
	private List<String[]> pending;
	private TableSchemaInfo info;

	StorageReader(BigQueryClient client, StorageReadOptions options, ConnectionProperties2 props) {
		this.client = client;
		this.options = options;
		this.props = props;
		// Writes into the shared options object, so every holder of options sees this page size; a
		// blank or non-numeric StoragePageSize gives 10000.
		options.pageSize = StringUtils.toInt(props.get("StoragePageSize"), 10000);
	}

	public void setFetchMode(int mode) {
		this.fetchMode = mode;
	}

	public void setTimeout(int seconds) {
		this.timeout = seconds;
	}

	/** Opens the stream at StartingRow pages in. */
	public void start(int mode) throws BigQueryException {
		String stream = props.get("StorageStreamName");
		StateStore store = (StateStore) client.getAttribute("statestore");
		info = (TableSchemaInfo) store.get("storage|" + stream);
		// StorageReadTask must have stored the schema under this same key in this connection's
		// StateStore.
		if (info == null)
			throw new ReadSessionException("GoogleBigQuery", "The Storage API read session of " + stream + " is no longer known.");
		// Worked example: StartingRow 3 with a page size of 10000 starts at row 30000; no
		// StartingRow starts at 0.
		offset = StringUtils.parseLong(props.get("StartingRow"), 0L) * options.pageSize;
		active = true;
	}

	public boolean isActive() {
		return active;
	}

	/** Puts the next page of rows into the QueryPageBuffer; the reader turns inactive with the stream's last rows. */
	public void fetchNext() throws BigQueryException {
		if (pending == null)
			pending = readRows();
		PageBuffer buffer = (PageBuffer) client.getAttribute("QueryPageBuffer");
		String[] columns = buffer.getColumns();
		// e.g. 25000 pending rows with pages of 10000 give pages of 10000, 10000 and 5000, and the
		// last of these turns the reader inactive.
		int count = Math.min(options.pageSize, pending.size());
		for (int r = 0; r < count; r++) {
			String[] row = pending.get(r);
			Object[] values = new Object[columns.length];
			for (int i = 0; i < columns.length; i++) {
				// Buffer columns that are not table fields get null; the others go through the
				// layout's indexes to the row value.
				Integer at = (Integer) info.fieldMap.get(columns[i]);
				values[i] = at == null ? null : row[info.indexes[at]];
			}
			buffer.addRow(values);
		}
		// A page is stored even when no rows are left, so an empty stream yields one empty page.
		buffer.storePage(buffer.currentPage());
		// Copies the tail into a new list rather than keeping a subList view of the old one.
		pending = new ArrayList<String[]>(pending.subList(count, pending.size()));
		offset += count;
		active = !pending.isEmpty();
	}

	public void finish() throws BigQueryException {
		active = false;
		pending = null;
	}

	/** Reads the rest of the stream from the offset (ReadRows). */
	private List<String[]> readRows() throws BigQueryException {
		String stream = props.get("StorageStreamName");
		// The current offset goes in the query, so after finish the next readRows requests rows
		// from the one after the last page.
		RestRequest spec = new StorageRequest(client).create(StorageReadTask.STORAGE_URL + stream + "?offset=" + offset);
		HttpClient http = new HttpClient();
		http.setTimeout(timeout);
		HttpRequest request = new HttpRequest(spec);
		String text;
		// The request is closed even when execute throws.
		try {
			text = http.execute(request, "GET");
		} finally {
			request.close();
		}
		JsonReader reader = new JsonReader();
		reader.parse(text);
		List<String[]> rows = new ArrayList<String[]>();
		// The response must be a JSON array of ReadRows messages; anything else raises
		// ReadSessionException with the raw text.
		if (!(reader.getRoot() instanceof ArrayNode))
			throw new ReadSessionException("GoogleBigQuery", "Invalid ReadRows response: " + text);
		ArrayNode messages = (ArrayNode) reader.getRoot();
		for (int m = 0; m < messages.size(); m++) {
			ObjectNode message = (ObjectNode) messages.get(m);
			// A message may carry an Arrow batch or Avro rows; a message with neither adds
			// nothing.
			if (message.get("arrowRecordBatch") != null) {
				byte[] batch = Base64.getDecoder().decode(((ObjectNode) message.get("arrowRecordBatch")).get("serializedRecordBatch").getText());
				rows.addAll(info.arrowSchema.readBatch(batch));
			} else if (message.get("avroRows") != null) {
				byte[] data = Base64.getDecoder().decode(((ObjectNode) message.get("avroRows")).get("serializedBinaryRows").getText());
				rows.addAll(readAvro((RecordSchema) info.avroSchema, data));
			}
		}
		return rows;
	}

	/** Avro rows one after another, each a record of the session's schema. */
	static List<String[]> readAvro(RecordSchema schema, byte[] data) throws BigQueryException {
		List<String[]> rows = new ArrayList<String[]>();
		try {
			BinaryDecoder decoder = DecoderFactory.get().binaryDecoder(data, null);
			// Records are packed back to back with no count, so decoding runs until the input is
			// used up; a truncated record surfaces as an IOException.
			while (!decoder.isEnd()) {
				String[] row = new String[schema.fields.size()];
				for (int i = 0; i < row.length; i++)
					row[i] = value(schema.fields.get(i).type, schema.fields.get(i), decoder);
				rows.add(row);
			}
		} catch (java.io.IOException e) {
			throw new BigQueryException("GoogleBigQuery", "Invalid Avro rows: " + StringUtils.getErrorMessage(e), e);
		}
		return rows;
	}

	/** One value of the schema as text; field gives the logical type of a field's own value. */
	private static String value(TableSchema schema, FieldSchema field, BinaryDecoder d) throws java.io.IOException {
		// The union's branch index comes first in the data; the chosen member is then decoded with
		// the same field, so its logical type still applies.
		if (schema instanceof UnionSchema) {
			return value(((UnionSchema) schema).members.get(d.readIndex()), field, d);
		}
		if (schema instanceof RecordSchema) {
			StringBuilder sb = new StringBuilder("{");
			for (FieldSchema f : ((RecordSchema) schema).fields) {
				if (sb.length() > 1)
					sb.append(',');
				String text = value(f.type, f, d);
				// Nested fields with a logical type other than decimal, such as dates or
				// timestamps, are quoted; decimals and all other values go through json, which
				// leaves numbers, booleans and nested JSON bare.
				sb.append(quote(f.name)).append(':').append(text != null && f.logicalType != null && f.logicalType != LogicalType.Decimal && !(f.type instanceof ArraySchema) ? quote(text) : json(f.type, text));
			}
			return sb.append('}').toString();
		}
		if (schema instanceof ArraySchema) {
			TableSchema items = ((ArraySchema) schema).items;
			StringBuilder sb = new StringBuilder("[");
			// Avro arrays come in blocks; readArrayStart and arrayNext give each block's item
			// count, and a count of 0 ends the array.
			for (long n = d.readArrayStart(); n > 0; n = d.arrayNext())
				for (long i = 0; i < n; i++) {
					if (sb.length() > 1)
						sb.append(',');
					// items of a logical type (a repeated TIMESTAMP...) are written as text, decimals as numbers
					String item = value(items, field, d);
					LogicalType logical = field == null ? null : field.logicalType;
					sb.append(logical == LogicalType.Decimal ? item : logical != null ? quote(item) : json(items, item));
				}
			return sb.append(']').toString();
		}
		if (schema instanceof MapSchema) {
			TableSchema values = ((MapSchema) schema).values;
			StringBuilder sb = new StringBuilder("{");
			for (long n = d.readMapStart(); n > 0; n = d.mapNext())
				for (long i = 0; i < n; i++) {
					if (sb.length() > 1)
						sb.append(',');
					// Map keys are always strings; values carry no field, so no logical type
					// applies to them.
					sb.append(quote(d.readString())).append(':').append(json(values, value(values, null, d)));
				}
			return sb.append('}').toString();
		}
		if (schema instanceof EnumSchema)
			return ((EnumSchema) schema).symbols.get(d.readEnum());
		// Fixed values are read at the declared size and, like bytes, returned as Base64.
		if (schema instanceof FixedSchema) {
			byte[] b = new byte[((FixedSchema) schema).size];
			d.readFixed(b);
			return Base64.getEncoder().encodeToString(b);
		}
		// Primitives: the field's logical type picks a text form, otherwise the plain value is
		// returned.
		LogicalType logical = field == null ? null : field.logicalType;
		switch (schema.typeName) {
		case "null":
			d.readNull();
			return null;
		case "boolean":
			return d.readBoolean() ? "true" : "false";
		case "int": {
			int v = d.readInt();
			if (logical == LogicalType.Date)
				return dateText(v);
			if (logical == LogicalType.TimeMillis)
				return timeText(v * 1000L);
			return "" + v;
		}
		case "long": {
			long v = d.readLong();
			if (logical == LogicalType.TimestampMicros)
				return timestampText(v);
			// Milliseconds are scaled to microseconds so the same formatter serves both
			// precisions.
			if (logical == LogicalType.TimestampMillis)
				return timestampText(v * 1000L);
			if (logical == LogicalType.LocalTimestampMicros)
				return dateTimeText(v);
			if (logical == LogicalType.TimeMicros)
				return timeText(v);
			return "" + v;
		}
		case "float":
			return "" + d.readFloat();
		case "double":
			return "" + d.readDouble();
		case "bytes": {
			java.nio.ByteBuffer buffer = d.readBytes(null);
			byte[] b = new byte[buffer.remaining()];
			buffer.get(b);
			if (logical == LogicalType.Decimal)
				return new BigDecimal(new BigInteger(b), field.scale).stripTrailingZeros().toPlainString();
			return Base64.getEncoder().encodeToString(b);
		}
		default:
			// Any other type name, such as string, is read as an Avro string.
			return d.readString();
		}
	}

	/**
	 * Renders decoded text as a JSON value. null becomes the literal null, and a union is judged
	 * by its last non-null member. Structured, boolean and numeric types stay bare, while strings,
	 * bytes, enums and fixed values are quoted.
	 */
	private static String json(TableSchema schema, String text) {
		if (text == null)
			return "null";
		if (schema instanceof UnionSchema)
			for (TableSchema m : ((UnionSchema) schema).members)
				if (!m.typeName.equals("null"))
					schema = m;
		switch (schema.typeName) {
		case "record": case "array": case "map": case "boolean": case "int": case "long": case "float": case "double":
			return text;
		default:
			return quote(text);
		}
	}

	static String quote(String s) {
		StringBuilder sb = new StringBuilder();
		JsonWriter.quote(s, sb);
		return sb.toString();
	}

	/** TIMESTAMP as the REST API gives it: seconds since the epoch in E notation (1.70416464525E9). */
	static String timestampText(long micros) {
		// Worked examples: 1000000 micros gives 1.0E0, -1500000 gives -1.5E0 and 0 gives 0.0E0;
		// stripping trailing zeros keeps the mantissa minimal, and the exponent is the digit count
		// minus one minus the scale.
		BigDecimal seconds = BigDecimal.valueOf(micros, 6).stripTrailingZeros();
		String digits = seconds.unscaledValue().abs().toString();
		return (micros < 0 ? "-" : "") + digits.charAt(0) + "." + (digits.length() > 1 ? digits.substring(1) : "0") + "E"
				+ (digits.length() - 1 - seconds.scale());
	}

	static String dateText(long days) {
		// Days since the epoch, printed in ISO yyyy-MM-dd form.
		return LocalDate.ofEpochDay(days).toString();
	}

	static String timeText(long micros) {
		// Microseconds since midnight; the fraction is printed only when non-zero and always with
		// six digits, e.g. 3723000001 gives 01:02:03.000001. Values outside one day throw
		// DateTimeException.
		LocalTime t = LocalTime.ofNanoOfDay(micros * 1000L);
		return String.format("%02d:%02d:%02d", t.getHour(), t.getMinute(), t.getSecond())
				+ (t.getNano() == 0 ? "" : String.format(".%06d", t.getNano() / 1000));
	}

	static String dateTimeText(long micros) {
		// floorDiv and floorMod keep the microsecond part positive for instants before the epoch,
		// e.g. -1 gives second -1 plus 999999 micros, printed with a .999999 fraction.
		LocalDateTime t = LocalDateTime.ofEpochSecond(Math.floorDiv(micros, 1000000L), (int) Math.floorMod(micros, 1000000L) * 1000, ZoneOffset.UTC);
		return t.toLocalDate() + "T" + timeText(t.toLocalTime().toNanoOfDay() / 1000L);
	}

	/** Builds the authorized requests of the Storage API for an operation context. */
	private static class StorageRequest extends ConnectorTaskBase {
		StorageRequest(BigQueryClient client) {
			connection = client;
		}

		RestRequest create(String url) throws BigQueryException {
			return createRequest(url, null);
		}
	}
}
