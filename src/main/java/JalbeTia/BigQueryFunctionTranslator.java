/*
 * Turns parsed function calls into BigQuery SQL text. translateFunction dispatches on the
 * lower-cased function name and builds the output string; most operands are written through
 * SqlExpressionWriter and wrapped by castTo, so each one reaches BigQuery with an explicit type.
 * Date-part arguments go through datePartName, then toDatePart, then normalizeDatePart and
 * adjustDatePart before they are spliced into EXTRACT, DATETIME_ADD, DATETIME_DIFF or
 * DATETIME_TRUNC. CAST folds constant operands into literals and falls back to a runtime CAST,
 * with its target name first mapped by TypeNameMapper. The only state is the two collaborators set
 * in the constructor; wrong argument counts and unsupported parts or casts raise
 * BigQueryException.
 */
package JalbeTia;

public class BigQueryFunctionTranslator {

    /**
     * Writes each operand expression as SQL text; every branch that emits an operand goes through
     * this writer, directly or through castTo.
     */
    private SqlExpressionWriter expressionWriter;
    /**
     * Maps the source type name to a BigQuery type name for CAST and SAFE_CAST; the comparisons in
     * translateCast are against the mapped names such as INT64 and BOOL.
     */
    private TypeNameMapper typeMapper;

    public BigQueryFunctionTranslator(SqlExpressionWriter expressionWriter, TypeNameMapper typeMapper) {
        this.expressionWriter = expressionWriter;
        this.typeMapper = typeMapper;
    }

    /**
     * Wraps an operand so BigQuery gets the requested type. A JSON target becomes TO_JSON(x); any
     * other type name becomes CAST(x AS type), with the type text inserted as given.
     */
    private String castTo(Expression toConvert, String type) throws Exception {
        if (type.equals("JSON")) {
            return "TO_JSON(" + expressionWriter.write(toConvert)+")";
        } else {
            return "CAST(" + expressionWriter.write(toConvert) + " AS " + type + ")";
        }
    }

    /**
     * Builds EXTRACT(part FROM CAST(x AS DATETIME)). The name is resolved by toDatePart and only
     * WEEK can gain a start-day suffix, so DATEPART(ww, d, 'MONDAY') yields EXTRACT(WEEK(MONDAY)
     * FROM CAST(<d> AS DATETIME)). The part is not normalized here, so DAYOFWEEK and DAYOFYEAR
     * stay as they are.
     */
    private String extractDate(String functionName, Expression toConvert, String extra) throws Exception {
        StringBuilder result = new StringBuilder();

        result.append("EXTRACT(");
        String part = toDatePart(functionName);
        part = adjustDatePart(part, extra);
        result.append(part)
                .append(" FROM ");
        // The operand is always cast to DATETIME, so DATE, TIMESTAMP and string inputs all reach
        // EXTRACT with the same type.
        result.append(castTo(toConvert, "DATETIME"));
        result.append(")");

        return result.toString();
    }

    // Day-of-week and day-of-year parts are handled as DAY by the interval functions
    private String normalizeDatePart(String part) {
        if (part.equals("DAYOFWEEK")) {
            part = "DAY";
        } else if (part.equals("DAYOFYEAR")) {
            part = "DAY";
        }
        return part;
    }

    /**
     * Only WEEK takes a start-day suffix. A null or empty constant leaves WEEK unchanged. Not every
     * caller normalizes first (extractDate keeps DAYOFWEEK), but DAYOFWEEK never gets a suffix.
     */
    private String adjustDatePart(String part, String weekConstant) {
        // Adjust WEEK for the week start
        if (part.equals("WEEK") && !StringUtils.isNullOrEmpty(weekConstant)) {
            part = "WEEK(" + weekConstant + ")";
        }
        return part;
    }

    /**
     * Folds a constant operand straight into a BigQuery literal when the (value type, target type)
     * pair is known. Non-constant operands, and constant STRING values with an unlisted target,
     * fall through to a runtime CAST built by castTo.
     */
    private String translateCast(FunctionExpression fc) throws Exception {
        ArgumentList<Expression> args = fc.getArguments();
        String type;
        if(args.size() < 2) {
            throw new BigQueryException("GoogleBigQuery", "CAST function requires two parameters");
        }
        // The second argument must carry a constant; an absent value reads as an empty string,
        // which is still passed through the type mapper.
        type = args.get(1).getConstantValue().asString("");
        type = typeMapper.mapType(type);
        if(args.get(0).isConstant()) {
            Value val = args.get(0).getConstantValue();
            switch(val.getType()) {
                // A NULL constant gives the bare NULL literal whatever the target type.
                case NULL:
                    return "NULL";
                case BOOLEAN:
                    if(type.equals("BOOL")) {
                        return expressionWriter.write(new ConstantArgument(val));
                    } else if(type.equals("INT64")) {
                        // Booleans become 1 or 0 for INT64; any target other than BOOL or INT64 is
                        // rejected.
                        return val.asBoolean(false)?"1":"0";
                    } else {
                        throw new BigQueryException("BigQuery", "Unsupported CAST from BOOL to " + type);
                    }
                case NUMBER:
                    if(type.equals("INT64")) {
                        // The Java (long) cast truncates toward zero, so 3.9 gives "3" and -3.9
                        // gives "-3". Values outside the long range saturate at the long limits.
                        return ((long) val.asDouble(0) +"");
                    } else if(type.equals("FLOAT64")) {
                        // FLOAT64 keeps an explicit CAST around the Java double text, for example
                        // CAST(2.5 AS FLOAT64).
                        return "CAST("+val.asDouble(0)+" AS FLOAT64)";
                    } else if(type.equals("NUMERIC")) {
                        // NUMERIC is written as a typed literal from the double text, so 2.5 gives
                        // NUMERIC '2.5'.
                        return "NUMERIC '" +val.asDouble(0)+"'";
                    } else if(type.equals("BOOL")) {
                        // Any nonzero number, negatives included, gives TRUE; exactly 0 gives
                        // FALSE.
                        return val.asDouble(0)==0?"FALSE":"TRUE";
                    } else if(type.equals("STRING")) {
                        // Whole-number text is printed through a long so 5 gives '5' rather than
                        // the double form '5.0'; anything else, such as 2.5, keeps the double text
                        // '2.5'.
                        if(StringUtils.isInteger(val.asString(null))) {
                            return "'" + (long) val.asDouble(0) +"'";
                        }
                        return "'" + val.asDouble(0) +"'";
                    } else {
                        throw new BigQueryException("BigQuery", "Unsupported CAST from number to " + type);
                    }
                case STRING:
                    // A STRING constant cast to STRING is written unchanged by the expression
                    // writer.
                    if(type.equals("STRING")) {
                        return expressionWriter.write(new ConstantArgument(val));
                    } else if(type.equals("INT64")) {
                        // The string is read as a double and then truncated toward zero, so the
                        // text 42.9 gives 42.
                        return (long) val.asDouble(0.0)+"";
                    } else if(type.equals("FLOAT64")) {
                        return val.asDouble(0.0)+"";
                    } else if(type.equals("NUMERIC")) {
                        return "NUMERIC '" + val.asDouble(0.0)+"'";
                    } else if(type.equals("BOOL")) {
                        // The value's own boolean reading decides between TRUE and FALSE, with
                        // false as the fallback.
                        return val.asBoolean(false)?"TRUE":"FALSE";
                    } else if(type.equals("DATE")) {
                        // Date and time targets parse the string as a date-time and re-emit it as
                        // a typed literal in the fixed layout shown.
                        return "DATE '" +val.asDateTime(null).format("yyyy-MM-dd")+"'";
                    } else if(type.equals("TIME")) {
                            return "TIME '" +val.asDateTime(null).format("HH:mm:ss.ffffff")+"'";
                    } else if(type.equals("DATETIME")) {
                        return "DATETIME '" +val.asDateTime(null).format("yyyy-MM-dd HH:mm:ss.ffffff")+"'";
                    } else if(type.equals("TIMESTAMP")) {
                        return "TIMESTAMP '" +val.asDateTime(null).format("yyyy-MM-dd HH:mm:ss.ffffffzzz")+"'";
                    }
                    // Unlisted targets for a string constant do not throw; leaving the switch here
                    // sends the value on to the runtime CAST at the end.
                    break;
                case DATETIME:
                    if(type.equals("STRING")) {
                        // Casting a date-time constant to STRING uses the value's own toString
                        // text, not one of the format layouts used below.
                        return "'" + val.asDateTime(null).toString() + "'";
                    } else if(type.equals("DATE")) {
                        return "DATE '" + val.asDateTime(null).format("yyyy-MM-dd")+"'";
                    } else if(type.equals("TIME")) {
                        return "TIME '" + val.asDateTime(null).format("HH:mm:ss.ffffff")+"'";
                    } else if(type.equals("DATETIME")) {
                        return ("DATETIME '" + val.asDateTime(null).format("yyyy-MM-dd HH:mm:ss.ffffff")+"'");
                    } else if(type.equals("TIMESTAMP")) {
                        return "TIMESTAMP '" + val.asDateTime(null).format("yyyy-MM-dd HH:mm:ss.ffffffzzz")+"'";
                    } else {
                        throw new BigQueryException("BigQuery", "Unsupported CAST from datetime to " + type);
                    }
            }
        }
        // Reached for non-constant operands, for constant types the switch does not list, and for
        // the unmatched STRING targets above.
        return castTo(args.get(0), type);
    }

    /**
     * Builds CONCAT with every argument forced to a string. Non-string constants are quoted from
     * their string form, string constants go through the writer, and all other expressions are
     * cast to STRING. For example, CONCAT('a', 5, col) yields CONCAT(<'a'>, '5', CAST(<col> AS
     * STRING)). No arguments give CONCAT().
     */
    private String translateConcat(FunctionExpression fc) throws Exception {
        ArgumentList<Expression> args = fc.getArguments();
        StringBuilder sb = new StringBuilder();
        sb.append("CONCAT(");
        for (int i = 0; i < args.size(); i += 1) {
            if (i > 0) {
                sb.append(", ");
            }
            Expression e = args.get(i);
            if (e instanceof ConstantArgument) {
                Value val = e.getConstantValue();
                if (val.getType() != ValueType.STRING) {
                    sb.append("'");
                    sb.append(val.asString(null));
                    sb.append("'");
                } else {
                    sb.append(expressionWriter.write(e));
                }
            } else {
                sb.append(castTo(e, "STRING"));
            }
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * Rebuilds a binary expression from EXPR(op, left, right): the first argument must be a
     * constant naming the operator, which OperatorLookup resolves, and the other two become the
     * operands written by writeBinary.
     */
    public String translateExpr(FunctionExpression fc) throws Exception {
        ArgumentList<Expression> args = fc.getArguments();
        Operator op;
        if(args.size() != 3) {
            throw new BigQueryException("GoogleBigQuery", "EXPR function requires one parameter");
        }
        
        if(!(args.get(0) instanceof ConstantArgument)) {
            throw new BigQueryException("GoogleBigQuery", "EXPR function operator must be constant");
        } else {
            op=OperatorLookup.lookup(args.get(0).getConstantValue().asString(null));
        }

        return this.expressionWriter.writeBinary(new BinaryExpression(op, args.get(1), args.get(2)));
    }

    /**
     * Joins the two sides of a binary expression as strings, so a + b becomes CONCAT(CAST(<a> AS
     * STRING), CAST(<b> AS STRING)).
     */
    public String concatBinary(BinaryExpression binaryExpression) throws Exception {
        StringBuilder sb = new StringBuilder();
        sb.append("CONCAT(");
        sb.append(castTo(binaryExpression.getLeft(), "STRING"));
        sb.append(", " + castTo(binaryExpression.getRight(), "STRING"));
        sb.append(")");
        return sb.toString();
    }


    /**
     * Dispatches on the lower-cased name, so matching ignores case. Each branch checks the
     * argument count, then appends the BigQuery form to sb. EXPR and SAFE_CAST return directly,
     * and any name that matches no branch yields an empty string.
     */
    public String translateFunction(FunctionExpression fc) throws Exception {
        String name = fc.getName().toLowerCase();
        ArgumentList<Expression> args = fc.getArguments();
        StringBuilder sb = new StringBuilder();

        // The plain date functions use their own name as the date part, so MONTH(d) becomes
        // EXTRACT(MONTH FROM CAST(<d> AS DATETIME)) and dayofmonth resolves to DAY.
        if( name.equals("year")|| name.equals("isoyear")||
          name.equals("dayofyear") || name.equals("quarter") ||
          name.equals("month") || name.equals("dayofmonth") ||
          name.equals("week") || name.equals("isoweek") ||
          name.equals("dayofweek") || name.equals("day") ||
          name.equals("hour") || name.equals("minute") ||
          name.equals("second")) {
            if (args.size() != 1) {
                throw new BigQueryException("GoogleBigQuery", "Date function " + name + " requires 1 parameter");
            }
            sb.append(extractDate(name, args.get(0), null));
        } else if (name.equals("dateadd")) {
            // The arguments are (part, count, date), and the output reorders them as
            // DATETIME_ADD(date, INTERVAL count part). For example, DATEADD(month, 2, d) gives
            // DATETIME_ADD(CAST(<d> AS DATETIME), INTERVAL CAST(<2> AS INT64) MONTH).
            if (args.size() != 3) {
                throw new BigQueryException("GoogleBigQuery", "DATEADD function requires two parameters");
            }

            sb.append("DATETIME_ADD(");
            sb.append(castTo(args.get(2), "DATETIME"));
            sb.append(", INTERVAL ").append(castTo(args.get(1), "INT64"));
            // Normalizing turns weekday and dayofyear into DAY, because an interval cannot use
            // DAYOFWEEK or DAYOFYEAR.
            sb.append(" ").append(normalizeDatePart(toDatePart(datePartName(args.get(0)))));
            sb.append(")");
        } else if (name.equals("datediff")) {
            if (args.size() != 3 && args.size() != 4) {
                throw new BigQueryException("GoogleBigQuery", "DATEDIFF function requires three or four parameters");
            }
            sb.append("DATETIME_DIFF(");
            // The arguments are (part, start, end), but DATETIME_DIFF takes the later value first,
            // so the end date (argument 2) is written before the start date (argument 1).
            sb.append(castTo(args.get(2), "DATETIME")); //future time/date
            sb.append(", ").append(castTo(args.get(1), "DATETIME")); //previous time/date
            // The optional fourth argument is a week-start constant; it only changes the output
            // when the part resolves to WEEK, giving for example WEEK(MONDAY).
            String customWeek = args.size() == 4 ? args.get(3).getConstantValue().asString("") : null;
            String datepart = normalizeDatePart(toDatePart(datePartName(args.get(0))));
            sb.append(", ");
            sb.append(adjustDatePart(datepart, customWeek));
            sb.append(")");
        } else if (name.equals("date_trunc2")) {
            if (args.size() != 2 && (args.size() != 3)) {
                throw new BigQueryException("GoogleBigQuery", "DATE_TRUNC2 function requires two parameters");
            }
            // The arguments are (part, date[, week start]); the part is normalized the same way as
            // for DATEDIFF, then WEEK may take the start-day suffix.
            String customWeek = args.size() == 3 ? args.get(2).getConstantValue().asString("") : null;
            String datepart = normalizeDatePart(toDatePart(datePartName(args.get(0))));
            sb.append("DATETIME_TRUNC(");
            sb.append(castTo(args.get(1), "DATETIME"));
            sb.append(", ");
            sb.append(adjustDatePart(datepart, customWeek));
            sb.append(")");
        } else if (name.equals("datename")) {
            if (args.size() != 2) {
                throw new BigQueryException("GoogleBigQuery", "DATENAME function requires two parameters");
            }
            // Each part that toDatePart can return has a branch below, so the empty default format
            // element is never emitted.
            String datepart = toDatePart(datePartName(args.get(0)));
            String formatElement = "";

            if (datepart.equals("YEAR")) {
                formatElement = "%Y";
            } else if (datepart.equals("QUARTER")) {
                formatElement = "%Q";
            } else if (datepart.equals("MONTH")) {
                formatElement = "%B";
            } else if (datepart.equals("DAYOFYEAR")) {
                formatElement = "%j";
            } else if (datepart.equals("DAY")) {
                formatElement = "%d";
            } else if (datepart.equals("WEEK")) {
                formatElement = "%W";
            } else if (datepart.equals("DAYOFWEEK")) {
                formatElement = "%A";
            } else if (datepart.equals("HOUR")) {
                formatElement = "%H";
            } else if (datepart.equals("MINUTE")) {
                formatElement = "%M";
            } else if (datepart.equals("SECOND")) {
                formatElement = "%S";
            } else if (datepart.equals("MILLISECOND")) {
                formatElement = "%E3S";
            } else if (datepart.equals("MICROSECOND")) {
                formatElement = "%E6S";
            } else if (datepart.equals("ISOWEEK")) {
                formatElement = "%V";
            } else if (datepart.equals("ISOYEAR")) {
                formatElement = "%G";
            }

            // Numeric elements such as %d or %H come back zero-padded; LTRIM with '0' strips that
            // padding, so day 05 gives '5'.
            String formatted = "LTRIM(FORMAT_DATETIME('" + formatElement + "', " + castTo(args.get(1), "DATETIME") + "), '0')";
            // Stripping zeros turns an all-zero result into an empty string, for example hour 00,
            // so the CASE maps '' back to '0'. The formatted expression is written twice.
            sb.append("(CASE WHEN " + formatted + " = '' THEN '0' ELSE " + formatted + " END)");
        } else if (name.equals("datepart")) {
            if (args.size() != 2 && args.size() != 3) {
                throw new BigQueryException("GoogleBigQuery", "DATEPART function requires two or three parameters");
            }
            String customWeek = args.size() == 3 ? args.get(2).getConstantValue().asString("") : null;
            // The part name is passed raw to extractDate, which resolves it; unlike DATEDIFF it is
            // not normalized, so weekday stays DAYOFWEEK.
            sb.append(extractDate(datePartName(args.get(0)), args.get(1), customWeek));
        } else if (name.equals("date_diff") || name.equals("datetime_diff") || name.equals("timestamp_diff")) {
            if (args.size() != 3) {
                throw new BigQueryException("GoogleBigQuery", name.toUpperCase() + " function requires three parameters");
            }
            // These functions pass through under their lower-cased name with operands written
            // as-is and no casts; the part is the third argument and is emitted as the raw text
            // from datePartName, not mapped through toDatePart.
            sb.append(name);
            sb.append("(");
            sb.append(expressionWriter.write(args.get(0)));
            sb.append(",");
            sb.append(expressionWriter.write(args.get(1)));
            sb.append(",");
            sb.append(datePartName(args.get(2)));
            sb.append(")");
        } else if (name.equals("date_trunc") || name.equals("datetime_trunc") || name.equals("timestamp_trunc")) {
            if (args.size() != 2) {
                throw new BigQueryException("GoogleBigQuery", name.toUpperCase() + " function requires two parameters");
            }
            // Same pass-through as the *_diff branch, with the date part in second position.
            sb.append(name);
            sb.append("(");
            sb.append(expressionWriter.write(args.get(0)));
            sb.append(",");
            sb.append(datePartName(args.get(1)));
            sb.append(")");
        } else if (name.equals("last_day")) {
            if (args.size() != 1 && args.size() != 2) {
                throw new BigQueryException("GoogleBigQuery", name.toUpperCase() + " function requires one or two parameters");
            }
            sb.append(name);
            sb.append("(");
            // The optional second argument is a raw date-part name appended after the date.
            sb.append(expressionWriter.write(args.get(0)));

            if (args.size() == 2) {
                sb.append(",");
                sb.append(datePartName(args.get(1)));
            }
            sb.append(")");
        } else if (name.equals("datefromparts")) {
            if (args.size() != 3) {
                throw new BigQueryException("GoogleBigQuery", "DATEFROMPARTS function requires three parameters");
            }
            sb.append("DATE(");
            // Year, month and day are each cast to INT64 so BigQuery's DATE(y, m, d) form is
            // chosen.
            sb.append(castTo(args.get(0), "INT64"));
            sb.append(", " + castTo(args.get(1), "INT64"));
            sb.append(", " + castTo(args.get(2), "INT64"));
            sb.append(")");
        } else if (name.equals("current_date") || name.equals("current_time") || name.equals("current_timestamp")) {
            // Any arguments are ignored; the lower-cased name is emitted with empty parentheses.
            sb.append(name).append("()");
        } else if (name.equals("left")) {
            if (args.size() != 2) {
                throw new BigQueryException("GoogleBigQuery", "LEFT function requires two parameters");
            }
            sb.append("LEFT(");
            sb.append(castTo(args.get(0), "STRING"));
            sb.append(", ");
            sb.append(castTo(args.get(1), "INT64"));
            sb.append(")");
        } else if (name.equals("right")) {
            if (args.size() != 2) {
                throw new BigQueryException("GoogleBigQuery", "RIGHT function requires two parameters");
            }
            sb.append("RIGHT(");
            sb.append(castTo(args.get(0), "STRING"));
            sb.append(", ");
            sb.append(castTo(args.get(1), "INT64"));
            sb.append(")");
        } else if (name.equals("ascii")) {
            if (args.size() != 1) {
                throw new BigQueryException("GoogleBigQuery", "ASCII function requires one parameter");
            }
            sb.append("ASCII(");
            sb.append(castTo(args.get(0), "STRING"));
            sb.append(")");
        } else if (name.equals("char") || name.equals("unicode")) {
            if (args.size() != 1) {
                throw new BigQueryException("GoogleBigQuery", "CHAR and UNICODE functions require one parameter");
            }
            sb.append("CHR(");
            sb.append(castTo(args.get(0), "INT64"));
            sb.append(")");
        } else if (name.equals("substring")) {
            if (args.size() != 2 && args.size() != 3) {
                throw new BigQueryException("GoogleBigQuery", "SUBSTRING function requires two or three parameters");
            }

            // SUBSTR keeps the argument order; the optional length is only appended when a third
            // argument exists.
            sb.append("SUBSTR(");
            sb.append(castTo(args.get(0), "STRING"));
            sb.append(", ").append(castTo(args.get(1), "INT64"));
            if (args.size() == 3) {
                sb.append(", ").append(castTo(args.get(2), "INT64"));
            }
            sb.append(")");
        } else if (name.equals("startswith")) {
            if (args.size() != 2) {
                throw new BigQueryException("GoogleBigQuery", "STARTSWITH function requires three parameters");
            }
            sb.append("STARTS_WITH(");
            sb.append(castTo(args.get(0), "STRING"));
            sb.append(", ").append(castTo(args.get(1), "STRING"));
            sb.append(")");
        } else if (name.equals("endswith")) {
            if (args.size() != 2) {
                throw new BigQueryException("GoogleBigQuery", "ENDSWITH function requires three parameters");
            }
            sb.append("ENDS_WITH(");
            sb.append(castTo(args.get(0), "STRING"));
            sb.append(", ").append(castTo(args.get(1), "STRING"));
            sb.append(")");
        } else if (name.equals("space")) {
            if (args.size() != 1) {
                throw new BigQueryException("GoogleBigQuery", "SPACE function requires one parameter");
            }
            sb.append("REPEAT(\' \', ");
            sb.append(castTo(args.get(0), "INT64"));
            sb.append(")");
        } else if (name.equals("len")) {
            if (args.size() != 1) {
                throw new BigQueryException("GoogleBigQuery", "LEN function requires one parameter");
            }
            sb.append("LENGTH(");
            sb.append(castTo(args.get(0), "STRING"));
            sb.append(")");
        } else if (name.equals("contains")) {
            if (args.size() != 2) {
                throw new BigQueryException("GoogleBigQuery", "CONTAINS function requires one parameter");
            }
            // STRPOS gives 0 when the second string is absent from the first, so comparing with 0
            // turns the position into a boolean.
            sb.append("(STRPOS(");
            sb.append(castTo(args.get(0), "STRING"));
            sb.append(",").append(castTo(args.get(1), "STRING")).append(")!=0)");
        } else if (name.equals("concat")) {
            sb.append(translateConcat(fc));
        } else if (name.equals("locate") || name.equals("position")) {
            if (name.equals("locate")) { // 2-3 params
                if (args.size() != 2 && args.size() != 3) {
                    throw new BigQueryException("GoogleBigQuery", "LOCATE function requires 2 or 3 parameters");
                }
            } else {
                if (args.size() != 2) { // exactly 2 params
                    throw new BigQueryException("GoogleBigQuery", "POSITION function requires 2");
                }
            }
            sb.append("INSTR(");
            sb.append(castTo(args.get(1), "STRING"));
            sb.append(", ");
            sb.append(castTo(args.get(0), "STRING"));
            if (args.size() == 3) {
                sb.append(", ");
                sb.append(castTo(args.get(2), "INT64"));
            }
            sb.append(")");
        } else if (name.equals("expr")) {
            return translateExpr(fc);
        } else if (name.equals("negate")) {
            if (args.size() != 1) {
                throw new BigQueryException("GoogleBigQuery", "NEGATE function requires one parameter");
            }
            // The operand is parenthesized so negating a compound expression, such as a - b,
            // applies to the whole result.
            sb.append("-(").append(expressionWriter.write(args.get(0))).append(")");
        } else if (name.equals("stdev")) {
            if (args.size() != 1) {
                throw new BigQueryException("GoogleBigQuery", "STDEV function requires one parameter");
            }
            sb.append("STDDEV(").append(expressionWriter.write(args.get(0))).append(")");
        } else if (name.equals("stdevp")) {
            if (args.size() != 1) {
                throw new BigQueryException("GoogleBigQuery", "STDEVP function requires one parameter");
            }
            sb.append("STDDEV_POP(").append(expressionWriter.write(args.get(0))).append(")");
        } else if (name.equals("var")) {
            if (args.size() != 1) {
                throw new BigQueryException("GoogleBigQuery", "VAR function requires one parameter");
            }
            sb.append("VARIANCE(").append(expressionWriter.write(args.get(0))).append(")");
        } else if (name.equals("varp")) {
            if (args.size() != 1) {
                throw new BigQueryException("GoogleBigQuery", "VARP function requires one parameter");
            }
            sb.append("VAR_POP(").append(expressionWriter.write(args.get(0))).append(")");
        } else if (name.equals("cot")) {
            if (args.size() != 1) {
                throw new BigQueryException("GoogleBigQuery", "COT function requires one parameter");
            }
            // A zero tangent yields NULL, which avoids the division by zero in 1 / TAN; the
            // operand text appears twice in the output.
            sb.append("(CASE WHEN TAN(").append(expressionWriter.write(args.get(0))).append(") = 0" +
                    " THEN NULL ELSE 1 / TAN(").append(expressionWriter.write(args.get(0))).append(") END)");
        } else if (name.equals("square")) {
            if (args.size() != 1) {
                throw new BigQueryException("GoogleBigQuery", "SQUARE function requires one parameter");
            }
            String arg = expressionWriter.write(args.get(0));
            // The operand text is duplicated, so the expression is evaluated twice in the
            // generated SQL.
            sb.append("(").append(arg).append("*").append(arg).append(")");
        } else if (name.equals("sqrt")) {
            if (args.size() != 1) {
                throw new BigQueryException("GoogleBigQuery", "SQRT function requires one parameter");
            }
            String arg = expressionWriter.write(args.get(0));
            // Negative inputs give NULL rather than reaching SQRT.
            sb.append("(CASE WHEN ").append(arg).append(" < 0 THEN NULL ELSE SQRT(").append(arg).append(") END)");
        } else if (name.equals("pi")) {
            if (args.size() != 0) {
                throw new BigQueryException("GoogleBigQuery", "PI function requires no parameters");
            }
            // Pi is emitted as a fixed ten-decimal literal; RADIANS and DEGREES below use the same
            // constant.
            sb.append("3.1415926535");
        } else if (name.equals("radians")) {
            if (args.size() != 1) {
                throw new BigQueryException("GoogleBigQuery", "RADIANS function requires no parameters");
            }
            sb.append("(");
            sb.append(castTo(args.get(0), "FLOAT64"));
            // Casting to FLOAT64 first keeps the multiplication in floating point, so 180 gives
            // about 3.1415926535.
            sb.append(" * 3.1415926535 / 180)");
        } else if (name.equals("degrees")) {
            if (args.size() != 1) {
                throw new BigQueryException("GoogleBigQuery", "DEGREES function requires no parameters");
            }
            sb.append("(");
            sb.append(castTo(args.get(0), "FLOAT64"));
            sb.append(" * 180 / 3.1415926535)");
        } else if (name.equals("cast")) {
            sb.append(translateCast(fc));
        } else if (name.equals("safe_cast")) {
            if (args.size() != 2) {
                throw new BigQueryException("GoogleBigQuery", "SAFE_CAST function requires two parameters");
            }
            String type;
            // The target type may be a bare identifier, which parses as a function expression and
            // yields its name, or a constant string; both go through the same type mapping.
            if(args.get(1) instanceof FunctionExpression) {
                type = ((FunctionExpression) args.get(1)).getName();
            } else {
                type = args.get(1).getConstantValue().asString(null);
            }
            if(StringUtils.isNullOrEmpty(type)) {
                throw new BigQueryException("GoogleBigQuery", "Second parameter to SAFE_CAST must be a type name");
            }
            type = typeMapper.mapType(type);
            // Unlike CAST, the operand is written without folding or castTo, so BigQuery decides
            // at run time and yields NULL on failure.
            return "SAFE_CAST(" + expressionWriter.write(args.get(0)) + " AS " + type + ")";
        } else if (name.equals("iif")) {
            if (args.size() != 3) {
                throw new BigQueryException("GoogleBigQuery", "IIF function requires 3 parameters");
            }
            sb.append("IF(");
            sb.append(expressionWriter.write(args.get(0)));
            sb.append(", ");
            sb.append(expressionWriter.write(args.get(1)));
            sb.append(", ");
            sb.append(expressionWriter.write(args.get(2)));
            sb.append(")");
        } else if (name.equals("trim")) {
            if (args.size() != 3 && args.size() != 2) {
                throw new BigQueryException("GoogleBigQuery", "TRIM function requires 2 or 3 parameters");
            }
            // The first argument selects the mode, matched case-insensitively; anything other than
            // leading or trailing trims both ends.
            String mode = args.get(0).getConstantValue().asString("both").toLowerCase();
            if (mode.equals("leading") ) {
                sb.append("LTRIM(");
            }
            else if (mode.equals("trailing")) {
                sb.append("RTRIM(");
            }
            else {
                //both
                sb.append("TRIM(");
            }

            int indx = -1, secIndx = -1;
            // With three arguments the string to trim is argument 2 and argument 1 holds the
            // characters to strip; with two arguments only argument 1 is used, as the string.
            if (args.size() == 3) {
                indx = 2;
                if (args.get(1) != null) {
                    secIndx = 1;
                }
            } else if (args.size() == 2) {
                    indx = 1;
            }

            // The string operand is written first and the optional character set second, matching
            // the order of BigQuery's TRIM, LTRIM and RTRIM.
            sb.append(castTo(args.get(indx), "STRING"));
            if (secIndx != -1) {
                sb.append(", ").append(castTo(args.get(secIndx), "STRING"));
            }
            sb.append(")");

        }else{
            // An unmatched name clears the builder, so the method returns an empty string instead
            // of throwing.
            sb.setLength(0);
        }
        return sb.toString();
    }

    /**
     * Maps a function name or part alias, compared case-insensitively, to its canonical part.
     * Single letters follow the alias table: y is day of year, m is month, n is minute. Any other
     * name throws, so callers never receive an unknown part.
     */
    private String toDatePart(String functionName) throws Exception {
        functionName = functionName.toLowerCase();
        if (functionName.equals("year") || functionName.equals("yy") || functionName.equals("yyyy")) {
            return "YEAR";
        } else if (functionName.equals("quarter") || functionName.equals("qq") || functionName.equals("q")) {
            return "QUARTER";
        } else if (functionName.equals("month") || functionName.equals("mm") || functionName.equals("m")) {
            return "MONTH";
        } else if (functionName.equals("dayofyear") || functionName.equals("dy") || functionName.equals("y")) {
            return "DAYOFYEAR";
        } else if (functionName.equals("day") || functionName.equals("dd") || functionName.equals("d") || functionName.equals("dayofmonth")) {
            return "DAY";
        } else if (functionName.equals("week") || functionName.equals("wk") || functionName.equals("ww")) {
            return "WEEK";
        } else if (functionName.equals("weekday") || functionName.equals("dw") || functionName.equals("dayofweek")) {
            return "DAYOFWEEK";
        } else if (functionName.equals("hour") || functionName.equals("hh")) {
            return "HOUR";
        } else if (functionName.equals("minute") || functionName.equals("mi") || functionName.equals("n")) {
            return "MINUTE";
        } else if (functionName.equals("second") || functionName.equals("ss") || functionName.equals("s")) {
            return "SECOND";
        } else if (functionName.equals("millisecond") || functionName.equals("ms")) {
            return "MILLISECOND";
        } else if (functionName.equals("microsecond") || functionName.equals("mcs")) {
            return "MICROSECOND";
        } else if (functionName.equals("iso_week") || functionName.equals("isowk") || functionName.equals("isoww") || functionName.equals("isoweek")) {
            return "ISOWEEK";
        } else if (functionName.equals("isoyear")) {
            return "ISOYEAR";
        }
        throw new BigQueryException("GoogleBigQuery", "DATEPART does not support part " + functionName);
    }

    /**
     * Reads the date-part text from an argument in one of three forms: an identifier parsed as a
     * function call (lower-cased), a constant (its string, unchanged), or a dedicated date-part
     * node. Any other form throws.
     */
    private static String datePartName(Expression expression) throws BigQueryException {
        if (expression instanceof FunctionExpression) {
            return ((FunctionExpression) expression).getName().toLowerCase();
        }
        if (expression instanceof ConstantArgument) {
            return expression.getConstantValue().asString(null);
        }
        if (expression instanceof DatePartArgument) {
            return ((DatePartArgument) expression).getDatePart();
        }
        throw new BigQueryException("GoogleBigQuery", "Unable to convert date function: Cannot extract date-part from first argument");
    }

}
