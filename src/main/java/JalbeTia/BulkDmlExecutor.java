/*
 * Runs bulk INSERT, UPDATE and DELETE statements against BigQuery by passing rows from an
 * in-memory table through an insert writer picked by the insert mode. INSERT reads rows from a
 * temp table, from a client-side view copied into a load table, or from constant VALUES loaded
 * into a load table, then writes them straight to the target. UPDATE and DELETE read rows from a
 * temp table and stage them into an expiring table in a temp dataset for the target's region. They
 * then run a generated MERGE that joins target and staged rows, and record the outcome in the
 * session's result table. setTempTables must be called before a DML-mode insert or MERGE is built,
 * and the shared properties object receives the MERGE text under Query.
 */
package JalbeTia;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

public class BulkDmlExecutor {
   private BigQueryClient client;
   private ConnectionProperties2 properties;
   /**
    * Session used for properties, table listings, primary keys and the in-memory TableDataWriter
    * that holds source, load and result rows.
    */
   private ConnectionProperties4 session;
   private SqlStatement statement;
   private QueryContext context;
   /**
    * Compared exactly against "streaming", "upload", "gcsstaging" and "dml" in executeInsert; any
    * other value fails there, and "streaming" is rejected up front by bulk UPDATE and DELETE.
    */
   private String insertMode;
   /**
    * Shared by reference with BulkInsertCommand and MergeSqlBuilder; executeInsert adds an entry
    * keyed by the lowercased target table name when it synthesizes an INSERT ... SELECT.
    */
   private Hashtable<String, TempTableData> tempTables;

   /**
    * Leaves tempTables unset, so setTempTables must be called before any path that reaches the DML
    * insert branch or buildMergeSql.
    */
   public BulkDmlExecutor(BigQueryClient client, ConnectionProperties2 properties, ConnectionProperties4 session, SqlStatement statement, QueryContext context, String insertMode) {
      this.client = client;
      this.properties = properties;
      this.session = session;
      this.statement = statement;
      this.context = context;
      this.insertMode = insertMode;
   }

   public void setTempTables(Hashtable<String, TempTableData> tables) {
      this.tempTables = tables;
   }

   /**
    * Builds the writer for the current insert mode, points it at the target's project and dataset,
    * then streams the selected columns of every cursor row through it. columnIndexes and columns
    * are parallel: columnIndexes[k] is the cursor column feeding target column columns[k].
    */
   private void executeInsert(ConnectionProperties2 insertProperties, int[] columnIndexes, ColumnSchema[] columns, RowCursor rows, SchemaMapping table, boolean reportResults) throws BigQueryException {
      // With reportResults false the writer gets no result writer, which the staging inserts for
      // UPDATE and DELETE rely on so only the MERGE outcome is reported.
      TableDataWriter resultWriter = reportResults?this.session.getTableWriter():null;
      BaseStreamWriter writer;
      if(this.insertMode.equals("streaming")) {
         int batchSize = StringUtils.toInt(insertProperties.get("StreamBatchSize"), 2621440);
         // The configured size is capped: non-positive or above 10485760 falls back to 10485760.
         // For example, 0 becomes 10485760 while the default 2621440 passes through unchanged.
         if(batchSize > 10485760 || batchSize <= 0) {
            batchSize = 10485760;
         }

         // Thread count, retry wait and retry count come from the session rather than the
         // per-statement properties, with defaults 5, 2000 and 4.
         String userConnection = this.session.getProperty("_userconnection");
         int maxThreads = StringUtils.toInt(this.session.getProperty("MaxThreads"), 5);
         int retryWaitTime = StringUtils.toInt(this.session.getProperty("RetryWaitTime"), 2000);
         int maxRetries = StringUtils.toInt(this.session.getProperty("MaximumRequestRetries"), 4);
         writer = new BigQueryBatchWriter(this.client, insertProperties, resultWriter, userConnection, maxThreads, retryWaitTime, maxRetries);
         ((BigQueryBatchWriter)writer).setMaxRequestBytes(batchSize);
      } else if(this.insertMode.equals("upload")) {
         // Bulk UPDATE and DELETE set WaitForBatchResults to true on their copied properties, so
         // in this mode the staged rows are expected to be present before the MERGE runs.
         boolean waitForResults = StringUtils.toBoolean(insertProperties.get("WaitForBatchResults"), false);
         int timeout = StringUtils.toInt(this.session.getProperty("Timeout"), 2);
         int pollingInterval = StringUtils.toInt(insertProperties.get("PollingInterval"), 1);
         writer = new UploadInsertManager(this.client, insertProperties, resultWriter);
         writer.setWaitForResults(waitForResults);
         writer.setTimeout(timeout);
         writer.setPollingInterval(pollingInterval);
      } else if(this.insertMode.equals("gcsstaging")) {
         int pollingInterval = StringUtils.toInt(insertProperties.get("PollingInterval"), 1);
         int timeout = StringUtils.toInt(this.session.getProperty("Timeout"), 2);
         writer = new GcsStagingInsertManager(this.client, insertProperties, resultWriter);
         writer.setTimeout(timeout);
         writer.setPollingInterval(pollingInterval);
      } else {
         // Reaching this point with anything other than "dml" means the mode is unknown, so no
         // writer can be built.
         if(!this.insertMode.equals("dml")) {
            throw new BigQueryException("GoogleBigQuery", "Could not initialize " + this.insertMode + " insert manager");
         }

         InsertStatement insertStatement;
         // A parsed INSERT is reused as is; for other statements an INSERT INTO table (columns)
         // SELECT ... FROM dummy#Temp is synthesized so the DML writer can read its rows from the
         // registered temp table data.
         if(this.statement.getType() == StatementType.INSERT) {
            insertStatement = this.statement.getInsert();
         } else {
            // Build INSERT INTO <table> (...) SELECT ... FROM the in-memory temp table
            ParseContext parseContext = new ParseContext();
            SelectQuery select = new SelectQuery(parseContext);
            ArgumentList selectColumns = new ArgumentList<>();
            String[] columnNames = rows.getColumnNames();

            // Select list follows columnIndexes, so the k-th selected cursor column lines up with
            // the k-th name in the insert column list built below.
            for(int index : columnIndexes) {
               selectColumns.add(new IdentifierArgument(columnNames[index]));
            }

            select.setColumns(selectColumns);
            select.setFrom(new SchemaMapping("dummy#Temp"));
            insertStatement = new InsertStatement(parseContext);
            insertStatement.setTable(table);
            insertStatement.setSelect(select);
            ArgumentList insertColumns = new ArgumentList<>();

            for(ColumnSchema column : columns) {
               insertColumns.add(new IdentifierArgument(column.getColumnName()));
            }

            insertStatement.setColumns(insertColumns);
            TempTableData tempTable = new TempTableData();
            tempTable.setColumns(columns);
            // Registers the column schema under the lowercased table name; this requires
            // tempTables to be non-null, which setTempTables provides.
            this.tempTables.put(table.getTable().toLowerCase(), tempTable);
         }

         writer = new BulkInsertCommand(this.client, insertProperties, resultWriter, insertStatement, this.tempTables);
      }

      // Sets the target project and dataset on the same properties the writer was given, before
      // any rows are written.
      BaseConnection.setTargetTable(insertProperties, table.getProject(), table.getDataset(), true);
      writer.setReportResults(reportResults);
      writer.writeRows(rows, columnIndexes, columns);
   }

   /**
    * Loads the source rows for an INSERT and writes them to the target with result reporting on.
    * The source can be a temp table, a client-side view copied into ViewLoadTable, or constant
    * VALUES copied into DataLoadTable. Load tables are dropped afterwards by name.
    */
   public void runInsertSelect() throws BigQueryException {
      if(this.statement.getType() != StatementType.INSERT) {
         throw new BigQueryException("GoogleBigQuery", "Only INSERT is allowed when using UseLegacySQL");
      } else {
         TableDataWriter tableWriter = this.session.getTableWriter();
         boolean dropLoadTable = false;
         ViewSource source = this.statement.getInsert().getSource();
         String sourceName = getSourceName(source);
         // An empty source name means there is no FROM source, such as plain INSERT ... VALUES,
         // which passes this check and is served by the VALUES branch below.
         if(!StringUtils.isNullOrEmpty(sourceName) && !isTempSource(sourceName)) {
            throw new BigQueryException("GoogleBigQuery", "Using INSERT SELECT in Upload or Streaming mode requires that you select from a #TEMP table");
         } else {
            RowCursor rows = null;
            ArgumentList selectedColumns = null;

            try {
               // A temp table is read in place and never dropped; only client-side views and
               // VALUES are copied into load tables flagged for dropping.
               if(ObjectNameUtils.isTempTable(sourceName)) {
                  rows = StringUtils.isNullOrEmpty(sourceName)?null:tableWriter.readTable(new SchemaMapping(sourceName));
               } else if(isTempSource(sourceName)) {
                  dropLoadTable = true;
                  sourceName = "ViewLoadTable";
                  SchemaMapping loadTable = new SchemaMapping(sourceName);

                  // A leftover load table from an earlier statement is removed first so
                  // createTable in the copy step starts from a fresh schema.
                  try {
                     if(tableWriter.tableExists(loadTable)) {
                        tableWriter.dropTable(loadTable);
                     }
                  } catch (Exception e) {
                     // ignored, the table is recreated below
                  }

                  this.loadTempTable(tableWriter, loadTable);
                  // SELECT * over a view is expanded to the view's fixed column list so RowMapping
                  // receives explicit names.
                  selectedColumns = this.expandViewColumns();
                  rows = tableWriter.readTable(loadTable);
               }
            } catch (BigQueryException e) {
               throw e;
            } catch (Exception e) {
               throw new BigQueryException("GoogleBigQuery", "Could not get bulk DML source rows: " + StringUtils.getErrorMessage(e), e);
            }

            SchemaMapping target = this.statement.getStatement().getTableRef();
            RowMapping mapping;
            // A null or empty cursor, which covers both a missing source and an empty temp table,
            // falls through to building rows from the statement's VALUES list.
            if(rows != null && rows.getRowCount() > 0) {
               mapping = new RowMapping(rows, selectedColumns != null?selectedColumns:source.getColumns(), this.statement.getInsert().getColumns(), target, this.session);
            } else {
               dropLoadTable = true;
               // sourceName is overwritten here so the drop at the end removes the load table and
               // never the user's source table.
               sourceName = "DataLoadTable";
               SchemaMapping loadTable = new SchemaMapping(sourceName);

               try {
                  if(tableWriter.tableExists(loadTable)) {
                     tableWriter.dropTable(loadTable);
                  }
               } catch (Exception e) {
                  // ignored, the table is recreated below
               }

               ArgumentList insertColumns;
               try {
                  // Target columns come from the live table schema; fillTempTable may swap BINARY
                  // types in this array before it is used to create the load table.
                  ColumnSchema[] targetColumns = this.session.listColumns(target.getProject(), target.getDataset(), target.getTable());
                  this.fillTempTable(targetColumns, tableWriter, loadTable);
                  rows = tableWriter.readTable(loadTable);
                  insertColumns = this.statement.getInsert().getColumns();
                  // With no explicit column list, every target column in schema order is used,
                  // matching the positional VALUES layout that fillTempTable produces.
                  if(insertColumns.size() == 0) {
                     insertColumns = new ArgumentList<>();

                     for(ColumnSchema column : targetColumns) {
                        insertColumns.add(new IdentifierArgument(column.getColumnName()));
                     }
                  }
               } catch (BigQueryException e) {
                  throw e;
               } catch (Exception e) {
                  throw new BigQueryException("GoogleBigQuery", "Could not load query values into in-memory table: " + StringUtils.getErrorMessage(e), e);
               }

               // Source and destination lists are identical here because the load table was
               // created with the target's own column names.
               mapping = new RowMapping(rows, insertColumns, insertColumns, target, this.session);
            }

            this.executeInsert(this.properties, mapping.columnIndexes, mapping.columns, rows, target, true);
            // Runs only after executeInsert returns, and drops by the updated sourceName.
            if(dropLoadTable) {
               try {
                  tableWriter.dropTableByName(sourceName);
               } catch (BigQueryException e) {
                  throw e;
               } catch (Exception e) {
                  throw new BigQueryException("GoogleBigQuery", "Could not drop in-memor table: " + StringUtils.getErrorMessage(e), e);
               }
            }

         }
      }
   }

   /**
    * Applies an UPDATE whose source is a temp table. The rows are staged into a new table with
    * flattened column names. A MERGE then matches target and staged rows on every key column and
    * sets each non-key column from the staged value. The staging table is dropped in the finally
    * block whatever the outcome.
    */
   public void runBulkUpdate() throws BigQueryException {
      if(this.insertMode.equals("streaming")) {
         throw new BigQueryException("GoogleBigQuery", "InsertMode=Streaming not supported with bulk UPDATE");
      } else {
         RowCursor rows = this.readSourceRows(this.statement.getUpdate().getSource());
         SchemaMapping target = this.resolveTargetTable();
         RowMapping mapping = new RowMapping(rows, this.statement.getUpdate().getSource().getColumns(), this.statement.getUpdate().getColumns(), target, this.session);
         HashMap keyColumns = new HashMap<>();
         // Key columns declared on the cursor take priority; the target's primary keys are only
         // fetched when the cursor declares none.
         String[] keyNames = rows.getKeyColumns();
         if(keyNames != null && keyNames.length > 0) {
            for(String keyName : keyNames) {
               // Keys are stored lowercased so the membership checks below and in
               // buildJoinCondition ignore case; the map values are unused placeholders.
               keyColumns.put(keyName.toLowerCase(), "");
            }
         } else {
            KeyColumnInfo[] primaryKeys;
            try {
               primaryKeys = this.session.getPrimaryKeys(target.getProject(), target.getDataset(), target.getTable());
            } catch (BigQueryException e) {
               throw e;
            } catch (Exception e) {
               throw new BigQueryException("GoogleBigQuery", "Could not primary keys for bulk UPDATE: " + StringUtils.getErrorMessage(e), e);
            }

            if(primaryKeys.length == 0) {
               throw new BigQueryException("GoogleBigQuery", "Primary keys must be defined for bulk UPDATE support, either via schemas or PrimaryKeyIdentifiers");
            }

            for(KeyColumnInfo primaryKey : primaryKeys) {
               keyColumns.put(primaryKey.getColumnName().toLowerCase(), "");
            }
         }

         String region = this.lookupRegion(target);
         ColumnSchema[] flatColumns = new ColumnSchema[mapping.columns.length];

         // Flattened copies are used only for the staging table schema and insert, while the MERGE
         // refers to the original target names.
         for(int i = 0; i < flatColumns.length; ++i) {
            flatColumns[i] = this.flattenColumn(mapping.columns[i]);
         }

         int keyCount = 0;
         int valueCount = 0;

         // Splits mapped columns into keys and values. For example, keys {id, region} with mapped
         // columns id and name give keyCount 1 and valueCount 1, so the mismatch below rejects the
         // update and lists both keys.
         for(ColumnSchema column : mapping.columns) {
            if(keyColumns.containsKey(column.getColumnName().toLowerCase())) {
               ++keyCount;
            } else {
               ++valueCount;
            }
         }

         if(keyCount != keyColumns.size()) {
            String[] quotedKeys = new String[keyColumns.size()];
            Enumeration keys = StringUtils.keys(keyColumns);
            int position = 0;

            while(keys.hasMoreElements()) {
               quotedKeys[position] = "`" + keys.nextElement() + "`";
               ++position;
            }

            throw new BigQueryException("GoogleBigQuery", "Filters must be provided for all primary key columns: " + StringUtils.join(",", quotedKeys));
         } else if(valueCount == 0) {
            throw new BigQueryException("GoogleBigQuery", "Must set at least one non-key column in a bulk UPDATE");
         } else {
            // The temp dataset is looked up for the target's region from lookupRegion, so staged
            // rows live alongside the target for the MERGE.
            String tempDataset = BaseConnection.getTempDataset(this.client, this.properties, target.getProject(), region, false);
            String tempTable = this.createTempTable(target.getProject(), tempDataset, target.getTable(), flatColumns);

            try {
               SchemaMapping tempRef = new SchemaMapping(target.getProject(), tempDataset, tempTable);
               ConnectionProperties2 insertProperties = this.client.createProperties();
               // Staging uses a copy of the properties so DatasetId, TableId and DestinationTable
               // for the staging table do not leak into the properties later used for the MERGE
               // query.
               StringUtils.copyProperties(this.properties, insertProperties, false);
               insertProperties.set("WaitForBatchResults", "true");
               insertProperties.set("DatasetId", tempDataset);
               insertProperties.set("TableId", tempTable);
               insertProperties.set("DestinationTable", tempTable);
               this.executeInsert(insertProperties, mapping.columnIndexes, flatColumns, rows, tempRef, false);
               MergeStatement merge = new MergeStatement(null);
               merge.setTarget(target);
               merge.setSource(tempRef);
               merge.setCondition(this.buildJoinCondition(target, tempRef, mapping, keyColumns));
               ArgumentList actions = new ArgumentList<>();
               ArgumentList assignments = new ArgumentList<>();

               // Only non-key columns become assignments, each pairing a target column with its
               // flattened staging column.
               for(ColumnSchema column : mapping.columns) {
                  if(!keyColumns.containsKey(column.getColumnName().toLowerCase())) {
                     IdentifierArgument tempColumn = new IdentifierArgument(tempRef, this.toFlatName(column.getColumnName()));
                     assignments.add(new IdentifierArgument(target, column.getColumnName(), tempColumn));
                  }
               }

               actions.add(new UpdateClause(assignments));
               merge.setActions(actions);
               // The MERGE text is stored in the shared properties object, overwriting any earlier
               // Query value before execution.
               this.properties.set("Query", this.buildMergeSql(merge, target));
               ConnectionProperties2[] results = null;
               BigQueryException error = null;

               // A failed MERGE is caught here and reported as an error row through
               // reportJobResult rather than propagated.
               try {
                  results = this.client.execute(new QueryRequest(), this.properties);
               } catch (BigQueryException e) {
                  error = e;
               }

               this.reportJobResult(results, error, "UPDATED");
            } catch (Exception e) {
               throw e;
            } finally {
               this.dropTempTable(target.getProject(), tempDataset, tempTable);
            }

         }
      }
   }

   /**
    * Deletes target rows that match a staged temp-table row on every mapped column. Unlike UPDATE
    * there is no key check; the join covers all mapped columns.
    */
   public void runBulkDelete() throws BigQueryException {
      if(this.insertMode.equals("streaming")) {
         throw new BigQueryException("GoogleBigQuery", "InsertMode=Streaming not supported with bulk DELETE");
      } else {
         RowCursor rows = this.readSourceRows(this.statement.getDelete().getSource());
         ArgumentList sourceColumns = this.statement.getDelete().getSource().getColumns();
         SchemaMapping target = this.resolveTargetTable();
         RowMapping mapping = new RowMapping(rows, sourceColumns, sourceColumns, target, this.session);
         String region = this.lookupRegion(target);
         ColumnSchema[] flatColumns = new ColumnSchema[mapping.columns.length];

         for(int i = 0; i < flatColumns.length; ++i) {
            flatColumns[i] = this.flattenColumn(mapping.columns[i]);
         }

         String tempDataset = BaseConnection.getTempDataset(this.client, this.properties, target.getProject(), region, false);
         // The staging table is created before the try, so if creation fails there is nothing to
         // drop and the finally block is never entered.
         String tempTable = this.createTempTable(target.getProject(), tempDataset, target.getTable(), flatColumns);
         SchemaMapping tempRef = new SchemaMapping(target.getProject(), tempDataset, tempTable);

         try {
            ConnectionProperties2 insertProperties = this.client.createProperties();
            StringUtils.copyProperties(this.properties, insertProperties, false);
            insertProperties.set("WaitForBatchResults", "true");
            insertProperties.set("DatasetId", tempDataset);
            insertProperties.set("TableId", tempTable);
            insertProperties.set("DestinationTable", tempTable);
            this.executeInsert(insertProperties, mapping.columnIndexes, flatColumns, rows, tempRef, false);
            MergeStatement merge = new MergeStatement(null);
            merge.setTarget(target);
            merge.setSource(tempRef);
            // A null key map makes buildJoinCondition compare every mapped column, not only keys.
            merge.setCondition(this.buildJoinCondition(target, tempRef, mapping, null));
            ArgumentList actions = new ArgumentList<>();
            actions.add(new DeleteClause());
            merge.setActions(actions);
            this.properties.set("Query", this.buildMergeSql(merge, target));
            ConnectionProperties2[] results = null;
            BigQueryException error = null;

            try {
               results = this.client.execute(new QueryRequest(), this.properties);
            } catch (BigQueryException e) {
               error = e;
            }

            this.reportJobResult(results, error, "DELETED");
         } finally {
            this.dropTempTable(target.getProject(), tempDataset, tempTable);
         }

      }
   }

   // Nested field paths cannot be used as temp table column names, so dots are replaced.
   private String toFlatName(String name) {
      // For example, "address.city" becomes "address_cdflat_city".
      return name.replace(".", "_cdflat_");
   }

   /**
    * Returns a copy of the schema that differs only in its column name, flattened by toFlatName.
    */
   private ColumnSchema flattenColumn(ColumnSchema column) {
      return ColumnSchema.copyOf(column, column.getCatalog(), column.getSchema(), column.getTable(), column.getBaseTable(), column.getBaseColumnName(), this.toFlatName(column.getColumnName()), column.getTypeName(), column.getDataType(), column.getColumnSize(), column.getPrecision(), column.getScale(), column.getNullable(), column.isKey(), column.isReadOnly(), column.isAutoIncrement(), column.isUnique(), column.getDescription(), column.getDefaultValue(), column.getOrdinal(), column.isHidden(), column.getAttributes());
   }

   /**
    * Creates the staging table under a name derived from the target table and returns that name.
    * Column names are flattened and column types are read from each column's "other:dataType"
    * attribute rather than its type name.
    */
   private String createTempTable(String project, String dataset, String table, ColumnSchema[] columns) throws BigQueryException {
      String tempTable = BaseConnection.tempTableName(this.properties, table);
      ConnectionProperties2 createProperties = this.client.createProperties();
      StringUtils.copyProperties(this.properties, createProperties, false);
      createProperties.set("DataProjectId", project);
      createProperties.set("DatasetId", dataset);
      createProperties.set("TableId", tempTable);
      // A configured FixedExpirationTime is passed through unchanged and replaces the computed
      // default.
      String expiration = this.properties.get("FixedExpirationTime");
      if(StringUtils.isNullOrEmpty(expiration)) {
         // Temporary table expires one day from now
         expiration = "" + (new DateTimeValue().getMillis() + 86400000L);
      }

      createProperties.set("ExpirationTime", expiration);

      for(int i = 0; i < columns.length; ++i) {
         createProperties.set("ColumnName#", this.toFlatName(columns[i].getColumnName()));
         createProperties.set("ColumnType#", columns[i].getAttribute("other:dataType"));
      }

      this.client.execute(new CreateTableRequest(), createProperties);
      return tempTable;
   }

   /**
    * Deletes the named table using a copy of the properties, so the caller's properties are not
    * changed.
    */
   private void dropTempTable(String project, String dataset, String table) throws BigQueryException {
      ConnectionProperties2 dropProperties = this.client.createProperties();
      StringUtils.copyProperties(this.properties, dropProperties, false);
      dropProperties.set("DataProjectId", project);
      dropProperties.set("DatasetId", dataset);
      dropProperties.set("TableId", table);
      this.client.execute(new DeleteTableRequest(), dropProperties);
   }

   /**
    * Builds the select list for a client-side view source by replacing each star item with that
    * view's fixed columns, qualified by the source table. Other items keep their place. For
    * example, SELECT *, Id FROM projects yields five view columns followed by Id, six in all.
    */
   private ArgumentList<SelectItem> expandViewColumns() throws BigQueryException {
      ArgumentList columns = new ArgumentList<>();
      ViewSource source = this.statement.getInsert().getSource();
      String viewName = source.getTableName().toLowerCase();
      // Columns of the client-side views, used to expand SELECT *
      String[] viewColumns;
      if(viewName.equals("datasets")) {
         viewColumns = new String[]{"Id", "Kind", "FriendlyName", "DatasetReference_ProjectId", "DatasetReference_DatasetId"};
      } else if(viewName.equals("projects")) {
         viewColumns = new String[]{"Id", "Kind", "FriendlyName", "NumericId", "ProjectReference_ProjectId"};
      } else if(viewName.equals("partitionslist")) {
         viewColumns = new String[]{"Id", "ProjectId", "DatasetId", "TableName", "ColumnName", "ColumnType", "Kind", "RequireFilter"};
      } else {
         // Only the four views named above are known; any other name is rejected.
         if(!viewName.equals("partitionsvalues")) {
            throw new BigQueryException("GoogleBigQuery", "Unknown client-side view " + viewName);
         }

         viewColumns = new String[]{"Id", "RangeLow", "RangeHigh", "RangeInterval"};
      }

      for(SelectItem item : source.getColumns()) {
         if(item instanceof StarItem) {
            for(String viewColumn : viewColumns) {
               columns.add(new IdentifierArgument(source.getTableRef(), viewColumn));
            }
            continue;
         }

         columns.add(item);
      }

      return columns;
   }

   /**
    * Creates the in-memory table with the given columns and inserts one row per VALUES tuple.
    * Values are converted to typed text per column. This method modifies the caller's array,
    * replacing each BINARY column with a VARCHAR copy.
    */
   private void fillTempTable(ColumnSchema[] columns, TableDataWriter tableWriter, SchemaMapping table) throws Exception {
      // Binary columns (Types.BINARY) are stored as VARCHAR (Types.VARCHAR) in the in-memory table
      for(int i = 0; i < columns.length; ++i) {
         if(columns[i].getDataType() == java.sql.Types.BINARY) {
            ColumnSchema column = columns[i];
            columns[i] = ColumnSchema.copyOf(column, column.getCatalog(), column.getSchema(), column.getTable(), column.getBaseTable(), column.getBaseColumnName(), column.getColumnName(), column.getTypeName(), java.sql.Types.VARCHAR, column.getColumnSize(), column.getPrecision(), column.getScale(), column.getNullable(), column.isKey(), column.isReadOnly(), column.isAutoIncrement(), column.isUnique(), column.getDescription(), column.getDefaultValue(), column.getOrdinal(), column.isHidden(), column.getAttributes());
         }
      }

      tableWriter.createTable(table, columns);
      ArgumentList insertColumns = this.statement.getInsert().getColumns();
      ArgumentList valueRows = this.statement.getInsert().getValues();

      for(int rowIndex = 0; rowIndex < valueRows.size(); ++rowIndex) {
         Expression[] expressions = (Expression[])valueRows.get(rowIndex);
         Vector row = new Vector<>();
         // Slots that no value fills stay null, so target columns missing from an explicit column
         // list are loaded as null.
         row.setSize(columns.length);
         int position = 0;

         for(Expression expression : expressions) {
            // Only constants are accepted because no query runs here; expressions need
            // InsertMode=DML.
            if(!(expression instanceof ConstantArgument)) {
               throw new BigQueryException("GoogleBigQuery", "Only simple values can be used in INSERT with the current InsertMode. Please set InsertMode=DML to run this query.");
            }

            Value value = expression.getConstantValue();
            String text;
            if(value.getType() == ValueType.NULL) {
               text = null;
            } else {
               text = value.asString(null);
            }

            // With a column list, values go to the slot whose name matches case-insensitively. For
            // example, INSERT INTO t (b, a) VALUES (1, 'x') over columns a, b puts 1 in slot 1 and
            // 'x' in slot 0. A name with no match leaves its value unused.
            if(insertColumns.size() > 0) {
               String columnName = ((SelectItem)insertColumns.get(position)).getName();

               for(int i = 0; i < columns.length; ++i) {
                  if(StringUtils.equalsIgnoreCase(columns[i].getColumnName(), columnName)) {
                     row.set(i, RowCursor.typedText(value.getObject(), columns[i].getAttribute("other:dataType"), text));
                     break;
                  }
               }
            } else {
               // Without a column list, the n-th value goes to the n-th table column.
               row.set(position, RowCursor.typedText(value.getObject(), columns[position].getAttribute("other:dataType"), text));
            }

            ++position;
         }

         tableWriter.insertRow(table, row);
      }

   }

   private void loadTempTable(TableDataWriter tableWriter, SchemaMapping table) throws Exception {
      copyQueryRows(this.session, this.client, this.statement, this.context, tableWriter, table);
   }

   /**
    * Runs the INSERT's source SELECT through the session's query factory and copies the whole
    * result into a new in-memory table with the result's own columns. Every non-null value is
    * stored as its toString form and nulls stay null, so the table holds text only.
    */
   public static void copyQueryRows(ConnectionProperties4 session, BigQueryClient client, SqlStatement statement, QueryContext context, TableDataWriter tableWriter, SchemaMapping table) throws Exception {
      String query = statement.getInsert().getSource().toString();
      QueryResult result = session.getQueryFactory().createQuery(session, 1, query).execute(context);
      ColumnSchema[] columns = result.getColumns();
      tableWriter.createTable(table, columns);

      while(result.next()) {
         Vector row = new Vector<>();

         for(int i = 0; i < columns.length; ++i) {
            Object value = result.getObject(i);
            if(value != null) {
               value = value.toString();
            }

            row.add(value);
         }

         tableWriter.insertRow(table, row);
      }

   }

   /**
    * Accepts only a temp table as the bulk UPDATE or DELETE source and returns its rows from the
    * in-memory writer; a view or remote table is rejected.
    */
   private RowCursor readSourceRows(ViewSource source) throws BigQueryException {
      TableDataWriter tableWriter = this.session.getTableWriter();
      String sourceName = getSourceName(source);

      try {
         if(!ObjectNameUtils.isTempTable(sourceName)) {
            throw new BigQueryException("GoogleBigQuery", "DML on local views or remote tables only supported for INSERT");
         }

         return tableWriter.readTable(new SchemaMapping(sourceName));
      } catch (BigQueryException e) {
         throw e;
      } catch (Exception e) {
         throw new BigQueryException("GoogleBigQuery", "Could not get bulk DML source rows: " + StringUtils.getErrorMessage(e), e);
      }
   }

   /**
    * Qualifies the statement's target table, taking its own project and dataset when present and
    * otherwise falling back to DataProjectId and DatasetId. splitTableName then yields project,
    * dataset and table at indices 0 to 2.
    */
   private SchemaMapping resolveTargetTable() throws BigQueryException {
      SchemaMapping table = this.statement.getStatement().getTableRef();
      String project = this.properties.get("DataProjectId");
      String dataset = this.properties.get("DatasetId");
      if(!StringUtils.isNullOrEmpty(table.getProject())) {
         project = table.getProject();
      }

      if(!StringUtils.isNullOrEmpty(table.getDataset())) {
         dataset = table.getDataset();
      }

      String[] parts = ConnectorTaskBase.splitTableName(project, dataset, table.getTable(), false);
      return new SchemaMapping(parts[0], parts[1], parts[2]);
   }

   /**
    * Returns the location of the dataset listed under the target's id (compared exactly). It
    * throws when no dataset matches.
    */
   private String lookupRegion(SchemaMapping table) throws BigQueryException {
      try {
         for(DatasetInfo dataset : this.session.listDatasets(table.getProject())) {
            if(dataset.getId().equals(table.getDataset())) {
               return dataset.getProjectInfo().getLocation();
            }
         }
      } catch (BigQueryException e) {
         throw e;
      } catch (Exception e) {
         throw new BigQueryException("GoogleBigQuery", "Could not determine region of bulk temporary table: " + StringUtils.getErrorMessage(e), e);
      }

      // Also reached when the project lists no datasets at all.
      throw new BigQueryException("GoogleBigQuery", "Could not find target dataset " + table.getDataset());
   }

   /**
    * Builds a left-nested AND of equalities between each target column and its flattened staging
    * column, such as ((t.a = s.a) AND t.b = s.b). With a key map only key columns are compared. It
    * returns null when no column qualifies.
    */
   private Predicate buildJoinCondition(SchemaMapping target, SchemaMapping tempRef, RowMapping mapping, HashMap<String, String> keyColumns) {
      Predicate condition = null;

      for(ColumnSchema column : mapping.columns) {
         if(keyColumns == null || keyColumns.containsKey(column.getColumnName().toLowerCase())) {
            IdentifierArgument targetColumn = new IdentifierArgument(target, column.getColumnName());
            IdentifierArgument tempColumn = new IdentifierArgument(tempRef, this.toFlatName(column.getColumnName()));
            LeafPredicate comparison = new LeafPredicate(targetColumn, ComparisonOperator.EQUAL, tempColumn);
            condition = condition == null?comparison:new BinaryPredicate(condition, LogicalOperator.And, comparison);
         }
      }

      return condition;
   }

   /**
    * Renders the MERGE as SQL, resolving unqualified names against the target's project and
    * dataset and looking up schemas through the session. Any failure is wrapped in one
    * BigQueryException.
    */
   private String buildMergeSql(MergeStatement merge, SchemaMapping target) throws BigQueryException {
      try {
         MergeSqlBuilder builder = new MergeSqlBuilder(SqlFactory.create(new ParseContext()));
         builder.setTempTables(this.tempTables);
         builder.setSchemaProvider(new ConnectionSchemaProvider(this.session));
         builder.setDefaultProject(target.getProject());
         builder.setDefaultDataset(target.getDataset());
         builder.write(merge);
         return builder.toSql();
      } catch (Exception e) {
         throw new BigQueryException("GoogleBigQuery", "Could not build a MERGE statement: " + StringUtils.getErrorMessage(e), e);
      }
   }

   private void reportJobResult(ConnectionProperties2[] results, BigQueryException error, String status) throws BigQueryException {
      TableDataWriter tableWriter = this.session.getTableWriter();
      String affectedRows = "0";
      // Job id and location come from the first result entry, or are empty when there is no
      // result.
      String jobId = results != null && results.length > 0?results[0].get("jobReference_jobId"):"";
      String location = results != null && results.length > 0?results[0].get("jobReference_location"):"";
      Vector row;
      if(error != null) {
         row = BaseConnection.errorRow("Bulk operation failed during MERGE over temp table", StringUtils.getErrorMessage(error));
      } else if(results.length < 2) {
         row = BaseConnection.resultRow(status, "0");
      } else {
         affectedRows = results[1].get("affectedrows");
         row = BaseConnection.resultRow(status, affectedRows);
      }

      row.add(jobId);
      row.add(location);

      try {
         tableWriter.insertRow(TableDataWriter.RESULT_TABLE, row);
      } catch (Exception e) {
         throw new BigQueryException("BigQuery", StringUtils.getErrorMessage(e), e);
      }

      this.client.setOutput("@affectedrows", "" + affectedRows);
      this.client.pushRow();
   }

   /**
    * Returns an empty string for a null source, so callers can treat no FROM clause like an empty
    * name.
    */
   public static String getSourceName(QuerySource source) {
      return source != null?source.getTableName():"";
   }

   /**
    * Temp tables and client-side views are the sources that can be copied into or read from the
    * in-memory writer for a bulk INSERT.
    */
   public static boolean isTempSource(String name) {
      return ObjectNameUtils.isTempTable(name) || IdentifierUtils.isClientSideView(name);
   }
}
