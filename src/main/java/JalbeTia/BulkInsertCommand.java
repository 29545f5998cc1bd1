/*
 * Runs a bulk insert as one DML query job. writeRows builds SQL from the insert statement and the
 * row cursor, then submits it through the client with the built query parameters. The shared props
 * object is overwritten with the destination, query and job settings before execute is called.
 * With a result writer, success or failure becomes a result row carrying the job id and location;
 * without one, failure is thrown.
 */
package JalbeTia;

import java.util.Hashtable;
import java.util.Vector;

class BulkInsertCommand extends BaseStreamWriter {

  //this insertStatement isn't in as it's own argument in the super's constructor
  private InsertStatement insertStatement;
  private Hashtable<String, TempTableData> tempTables;

  public BulkInsertCommand(BigQueryClient conn, ConnectionProperties2 props, TableDataWriter resultWriter, InsertStatement insertStatement, Hashtable<String, TempTableData> tempTables) {
    super(conn,props,resultWriter);
    this.insertStatement = insertStatement;
    this.tempTables = tempTables;
  }

  @Override
  public void writeRows(RowCursor result, int[] index, ColumnSchema[] metadatas) throws BigQueryException {
    prepare();

    InsertQueryBuilder q = null;
    try {
      // Driver exceptions pass through unchanged; any other failure is wrapped, so callers only
      // see BigQueryException.
      q = new InsertQueryBuilder(DialectFactory.create("MySQL"));
    }
    catch(BigQueryException bqe) {
      throw bqe;
    }
    catch (Exception e) {
      throw new BigQueryException("BigQuery", StringUtils.getErrorMessage(e), e);
    }

    q.setRows(result);
    // The values are typed by the target's columns, registered under its name as a bulk UPDATE does.
    Hashtable<String, TempTableData> tables = new Hashtable<String, TempTableData>(tempTables);
    TempTableData target = new TempTableData();
    target.setColumns(metadatas);
    // The target is keyed by its lower-cased table name, so an existing entry under that key in
    // the copy is replaced.
    tables.put(this.insertStatement.getTable().getTable().toLowerCase(), target);
    q.setTempTables(tables);

    q.setDefaultProject(this.props.get("DataProjectId"));
    q.setDefaultDataset(this.props.get("DatasetId"));
    
    String query = null;
    try {
      q.setStatement(insertStatement);
      query = q.build();
    }
    catch(BigQueryException bqe) {
      throw bqe;
    }
    catch (Exception e) {
      throw new BigQueryException("BigQuery", StringUtils.getErrorMessage(e), e);
    }
      
    q.release();

    String tableId = this.insertStatement.getTable().getName();
    
    this.props.set("DestinationTable", tableId);
    this.props.set("Query", query);
    this.props.set("QueryParameters", q.getQueryParameters());
    this.props.set("useLegacySql", "false");
    this.props.set("priority", "INTERACTIVE");

    String jobId = null;
    String location = null;
    // rows stays "0" when execution fails or when the response holds fewer than two property sets.
    String rows = "0";
    String errorMsg = null;
    try {
          
      // The first returned set carries the job reference and the second the affected-row count.
      ConnectionProperties2[] rowValues = client.execute(new QueryRequest(), this.props);
      if(rowValues.length > 0) {
        jobId = rowValues[0].get("jobReference_jobId");
        location = rowValues[0].get("jobReference_location");
      }

      if(rowValues.length > 1) {
        rows = rowValues[1].get("affectedrows");
      }
    }
    catch(Exception ex) {
      // The failure is captured rather than thrown, so it can still be written as a result row
      // when a writer exists.
      errorMsg = StringUtils.getErrorMessage(ex);
    }

    boolean success = (errorMsg == null);

    if(this.writer != null) {
      Vector rvs = null;
      if(success) {
        rvs = BaseConnection.resultRow("CREATED", rows);
      }
      else {
        rvs = BaseConnection.errorRow("Failed to insert rows using DML", errorMsg);
      }
  
      // Job id and location are appended after the status columns even on failure, where they may
      // still be null.
      rvs.add(jobId);
      rvs.add(location);
  
      try {
        this.writer.insertRow(TableDataWriter.RESULT_TABLE, rvs);
      }
      catch(Exception ex) {
        throw new BigQueryException("BigQuery", StringUtils.getErrorMessage(ex), ex);
      }
    }
    else {
      if(!success) {
        throw new BigQueryException("GoogleBigQuery", "Could not process bulk insert request: " + errorMsg);
      }
    }

    // With a writer, a failed insert also reaches this point and reports "0" as the affected rows.
    if(reportAffectedRows) {
      this.client.setOutput("@affectedrows", rows);
      this.client.pushRow();
    }
  }
}
