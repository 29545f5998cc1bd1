/*
 * Each constant names one logical annotation that a schema field can hold, from Decimal through
 * Duration.
 */
package JalbeTia;

/**
 * The Avro logical types a field may carry.
 */
public enum LogicalType {
	Decimal, Uuid, Date, TimestampMicros, TimestampMillis, LocalTimestampMicros, LocalTimestampMillis, TimeMicros, TimeMillis, Duration
}
