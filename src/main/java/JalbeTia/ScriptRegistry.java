/*
 * Holds a fixed, in-memory catalogue of XML script definitions for a Google BigQuery connector,
 * keyed first by upper-cased connector name and then by upper-cased script file name. A static
 * initializer builds every entry once, when the class is loaded, and no method of the class
 * changes the tables after that. Callers get an instance through forConnector or
 * forGoogleBigQuery, which point the instance at one connector's inner table. They then read it
 * with getScript, hasScript and getScriptNames. Both the connector name and the script name are
 * upper-cased before lookup, so the case a caller uses does not matter.
 */
package JalbeTia;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Each instance is a thin read-only view over the static table: it carries a reference to one
 * connector's scripts, and its public instance methods only read that reference.
 */
public class ScriptRegistry {
    /**
     * Maps each upper-cased connector name to that connector's own table, which in turn maps
     * upper-cased script file names to their XML text. It is static and filled once by the
     * initializer below, so every registry for the same connector reads through to the same inner
     * table. Hashtable rejects null keys and values, so every script stored here is a non-null
     * string.
     */
    private static Hashtable<String, Hashtable<String, String>> scriptsByConnector = new Hashtable<String, Hashtable<String, String>>();

    static {
        // Serves as the handle for the single connector's inner table while each block below adds
        // its script to it.
        Hashtable<String, String> scripts;

        scripts = new Hashtable<String, String>();
        // The inner table is registered before any script is added; the outer map holds a
        // reference to it, so scripts put afterwards are still visible through it.
        // 'GoogleBigQuery' upper-cases to GOOGLEBIGQUERY, the same key forConnector produces from
        // any casing of that name.
        scriptsByConnector.put("GoogleBigQuery".toUpperCase(), scripts);

        {
            // Script: DATASETS.RSD
            
            
            String script = null;
            // Defines the Datasets view. Its info section declares the columns, with Id as the
            // only key and every column read-only, and its lone GET block sets Operation to a
            // dataset-list value before pushing to the shared core operation. It declares no POST,
            // MERGE or DELETE block. Projects and both partition views push the same core
            // operation, so the Operation value is what tells those requests apart.
            script = "<api:script xmlns:api=\"http://apiscript.com/ns?v1\" xmlns:xs=\"http://www.cdata.com/ns/rsbscript/2\" xmlns:other=\"http://apiscript.com/other?v1\">"
                    + "  <api:info title=\"Datasets\" desc=\"Lists all the accessible datasets for a given project.\" other:isview=\"true\" "
                    + " other:schema=\"Google BigQuery\">"
                    + "    <attr name=\"Id\"                         key=\"true\"                  readonly=\"true\" xs:type=\"string\" desc=\"The fully qualified, unique, opaque Id of the dataset.\" />"
                    + "    <attr name=\"Kind\"                                  required=\"false\" readonly=\"true\" xs:type=\"string\" desc=\"The resource type.\" />"
                    + "    <attr name=\"FriendlyName\"                          required=\"false\" readonly=\"true\" xs:type=\"string\" desc=\"A descriptive name for the dataset\" />"
                    + "    <attr name=\"DatasetReference_ProjectId\"            required=\"false\" readonly=\"true\" xs:type=\"string\" desc=\"A unique reference to the container project.\" />"
                    + "    <attr name=\"DatasetReference_DatasetId\"            required=\"false\" readonly=\"true\" xs:type=\"string\" desc=\"A unique reference to the dataset, without the project name.\" />"
                    + "  </api:info>"
                    + "  <api:script method=\"GET\">"
                    + "    <api:set attr=\"Operation\" value=\"googlebigqueryDatasetsList\" />"
                    + "    <api:push op=\"googlebigqueryadoGoogleBigQueryAdoCore\" />"
                    + "  </api:script>" + "</api:script>";
            
            // The literal is already upper case, so toUpperCase leaves it as DATASETS.RSD;
            // getScript upper-cases its argument the same way, so 'datasets.rsd' and
            // 'Datasets.Rsd' both find this entry.
            scripts.put("DATASETS.RSD".toUpperCase(), script);
        }

        {
            // Script: PARTITIONSLIST.RSD
            
            
            String script = null;
            // Declares the partition-definition view. Id is the key, RequireFilter is typed
            // boolean and every other column is a string. Like Datasets, it has only a GET block,
            // which sets its own Operation value and then pushes the shared core operation.
            script = "<api:script xmlns:api=\"http://apiscript.com/ns?v1\" xmlns:xs=\"http://www.cdata.com/ns/rsbscript/2\" xmlns:other=\"http://apiscript.com/other?v1\">"
                    + "  <api:info title=\"PartitionsList\" desc=\"Lists the partitioning definitions for tables\" other:isview=\"true\" "
                    + " other:schema=\"Google BigQuery\">"
                    + "    <attr name=\"Id\"            key=\"true\" readonly=\"true\" xs:type=\"string\"  desc=\"A unique identifier for the partition.\" />"
                    + "    <attr name=\"ProjectId\"                readonly=\"true\" xs:type=\"string\"  desc=\"The project that the table belongs to.\" />"
                    + "    <attr name=\"DatasetId\"                readonly=\"true\" xs:type=\"string\"  desc=\"The dataset that the table belongs to.\" />"
                    + "    <attr name=\"TableName\"                readonly=\"true\" xs:type=\"string\"  desc=\"The name of the table.\" />"
                    + "    <attr name=\"ColumnName\"               readonly=\"true\" xs:type=\"string\"  desc=\"The name of the column used for partitioning.\" />"
                    + "    <attr name=\"ColumnType\"               readonly=\"true\" xs:type=\"string\"  desc=\"The type of the partitioning column.\" />"
                    + "    <attr name=\"Kind\"                     readonly=\"true\" xs:type=\"string\"  desc=\"The type of partitioning used by the table. One of DATE, RANGE or INGESTION.\" />"
                    + "    <attr name=\"RequireFilter\"            readonly=\"true\" xs:type=\"boolean\" desc=\"Whether a filter on the partition column is required to query the table.\" />"
                    + "  </api:info>" + "  <api:script method=\"GET\">"
                    + "    <api:set attr=\"Operation\" value=\"googlebigqueryPartitionsList\" />"
                    + "    <api:push op=\"googlebigqueryadoGoogleBigQueryAdoCore\" />" + "  </api:script>"
                    + "</api:script>";
            
            // Stored under PARTITIONSLIST.RSD; the suffix is part of the key, so a lookup for
            // PARTITIONSLIST alone finds nothing.
            scripts.put("PARTITIONSLIST.RSD".toUpperCase(), script);
        }

        {
            // Script: PARTITIONSVALUES.RSD
            
            
            String script = null;
            // Declares the partition-range view. No column here has key="true", unlike Datasets,
            // Projects and PartitionsList. RangeLow, RangeHigh and RangeInterval are all typed as
            // strings even though their descriptions allow an integer or a date, so a reader has
            // to interpret them according to the Kind column that PartitionsList reports for the
            // same table.
            script = "<api:script xmlns:api=\"http://apiscript.com/ns?v1\" xmlns:xs=\"http://www.cdata.com/ns/rsbscript/2\" xmlns:other=\"http://apiscript.com/other?v1\">"
                    + "  <api:info title=\"PartitionsValues\" desc=\"Lists the partitioning ranges for tables\" other:isview=\"true\" "
                    + " other:schema=\"Google BigQuery\">"
                    + "    <attr name=\"Id\"             readonly=\"true\" xs:type=\"string\" desc=\"A unique identifier for the partition.\" />"
                    + "    <attr name=\"RangeLow\"       readonly=\"true\" xs:type=\"string\" desc=\"The lowest value of the partition column. Either an integer when Kind is RANGE, or a date otherwise.\" />"
                    + "    <attr name=\"RangeHigh\"      readonly=\"true\" xs:type=\"string\" desc=\"The highest value of the partition column. Either an integer when Kind is RANGE, or a date otherwise.\" />"
                    + "    <attr name=\"RangeInterval\"  readonly=\"true\" xs:type=\"string\" desc=\"The range of values which are included in each partition. Only valid when Kind is RANGE\" />"
                    + "    <attr name=\"DateResolution\" readonly=\"true\" xs:type=\"string\" desc=\"How much of the date is significant to a TIME or INGESTION partition column. One of DAY, HOUR, MONTH or YEAR.\" />"
                    + "  </api:info>" + "  <api:script method=\"GET\">"
                    + "    <api:set attr=\"Operation\" value=\"googlebigqueryPartitionsValues\" />"
                    + "    <api:push op=\"googlebigqueryadoGoogleBigQueryAdoCore\" />" + "  </api:script>"
                    + "</api:script>";
            
            // The key comes from the file name and not from the title, so both the title
            // PartitionsValues and the key PARTITIONSVALUES.RSD happen to work only because the
            // two match once upper-cased and suffixed.
            scripts.put("PARTITIONSVALUES.RSD".toUpperCase(), script);
        }

        {
            // Script: PROJECTS.RSD
            
            
            String script = null;
            // Has the same shape as Datasets but lists projects. Id is the key and NumericId is
            // typed as a string rather than a number. The GET block sets a project-list Operation
            // value before the push to the shared core operation.
            script = "<api:script xmlns:api=\"http://apiscript.com/ns?v1\" xmlns:xs=\"http://www.cdata.com/ns/rsbscript/2\" xmlns:other=\"http://apiscript.com/other?v1\">"
                    + "  <api:info title=\"Projects\" desc=\"Lists all the projects for the authorized user.\" other:isview=\"true\" "
                    + " other:schema=\"Google BigQuery\">"
                    + "    <attr name=\"Id\"                         key=\"true\"                  readonly=\"true\" xs:type=\"string\" desc=\"The unique identifier of the Project\" />"
                    + "    <attr name=\"Kind\"                                  required=\"false\" readonly=\"true\" xs:type=\"string\" desc=\"The resource type.\" />"
                    + "    <attr name=\"FriendlyName\"                          required=\"false\" readonly=\"true\" xs:type=\"string\" desc=\"A descriptive name for the project.\" />"
                    + "    <attr name=\"NumericId\"                             required=\"false\" readonly=\"true\" xs:type=\"string\" desc=\"The numeric Id of the project.\" />"
                    + "    <attr name=\"ProjectReference_ProjectId\"            required=\"false\" readonly=\"true\" xs:type=\"string\" desc=\"A unique reference to the project.\" />"
                    + "  </api:info>" + "  <api:script method=\"GET\">"
                    + "    <api:set attr=\"Operation\" value=\"googlebigqueryProjectsList\" />"
                    + "    <api:push op=\"googlebigqueryadoGoogleBigQueryAdoCore\" />" + "  </api:script>"
                    + "</api:script>";
            
            // Stored under PROJECTS.RSD.
            scripts.put("PROJECTS.RSD".toUpperCase(), script);
        }

        {
            // Script: SYS_CALL.RSD
            
            String script = null;
            // Unlike the views above, this script has no method-specific block, so its push is not
            // tied to any request method. The '*' name on both input and output names no fixed
            // parameters or result columns; both are left open.
            script = "<api:script xmlns:api=\"http://apiscript.com/ns?v1\" xmlns:xs=\"http://www.cdata.com/ns/rsbscript/2\" xmlns:other=\"http://apiscript.com/other?v1\">"
                    + "  <api:info title=\"sys_call\" desc=\"This is a system table which allows you call a stored procedure. Normally you do not use this table directly.\">"
                    + "    <input  name=\"*\" desc=\"The query we want to execute.\" />"
                    + "    <output name=\"*\" desc=\"The query result.\" />" + "  </api:info>"
                    + "  <api:push op=\"googlebigqueryadoSysCall\" />" + "</api:script>";
            
            // The key SYS_CALL.RSD is derived from the file name, not from the lower-case title
            // sys_call.
            scripts.put("SYS_CALL.RSD".toUpperCase(), script);
        }

        {
            // Script: SYS_CATALOGS.RSD
            
            String script = null;
            // Metadata script whose description says it lists the projects as catalogs. It follows
            // the sys_call pattern: wildcard input and output, and a single push that no method
            // block wraps.
            script = "<api:script xmlns:api=\"http://apiscript.com/ns?v1\" xmlns:xs=\"http://www.cdata.com/ns/rsbscript/2\" xmlns:other=\"http://apiscript.com/other?v1\">"
                    + "  <api:info title=\"sys_catalogs\" desc=\"Lists the projects in the account.\">"
                    + "    <input  name=\"*\" />" + "    <output name=\"*\" />" + "  </api:info>"
                    + "  <api:push op=\"googlebigqueryadoSysCatalogs\" />" + "</api:script>";
            
            scripts.put("SYS_CATALOGS.RSD".toUpperCase(), script);
        }

        {
            // Script: SYS_CONNECT.RSD
            
            String script = null;
            // The info section is empty, so this script declares no inputs or columns; it consists
            // only of the push to the connection-test operation.
            script = "<api:script xmlns:api=\"http://apiscript.com/ns?v1\" xmlns:xs=\"http://www.cdata.com/ns/rsbscript/2\" xmlns:other=\"http://apiscript.com/other?v1\">"
                    + "  <api:info title=\"Sys_Connect\" desc=\"This is a system table that allows you to test a connection.\">"
                    + "  </api:info>" + "  <api:push op=\"googlebigqueryadoTestConnection\" />" + "</api:script>";
            
            scripts.put("SYS_CONNECT.RSD".toUpperCase(), script);
        }

        {
            // Script: SYS_DATA.RSD
            
            String script = null;
            // Sends all four methods to the same operation. Each method block first sets the
            // action attribute to Get, Merge, Post or Delete and then pushes
            // googlebigqueryadoSysData, so the action value is the only thing in the script that
            // marks which method was used. A new method needs its own block that sets action
            // before its push.
            script = "<api:script xmlns:api=\"http://apiscript.com/ns?v1\" xmlns:xs=\"http://www.cdata.com/ns/rsbscript/2\" xmlns:other=\"http://apiscript.com/other?v1\">"
                    + "  <api:info title=\"sys_data\" desc=\"This is a system table that provides data from the specified BigQuery table. Normally you do not use this table directly. It is used when you access data from custom lists.\">"
                    + "    <input name=\"*\" desc=\"Input varies depending on the table.\" />" + "  </api:info>"
                    + "  <api:script method=\"GET\">" + "    <api:set attr=\"action\" value=\"Get\" />"
                    + "    <api:push op=\"googlebigqueryadoSysData\" />" + "  </api:script>"
                    + "  <api:script method=\"MERGE\">" + "    <api:set attr=\"action\" value=\"Merge\" />"
                    + "    <api:push op=\"googlebigqueryadoSysData\" />" + "  </api:script>"
                    + "  <api:script method=\"POST\">" + "    <api:set attr=\"action\" value=\"Post\" />" + "" + ""
                    + "    <api:push op=\"googlebigqueryadoSysData\" />" + "  </api:script>"
                    + "  <api:script method=\"DELETE\">" + "    <api:set attr=\"action\" value=\"Delete\" />" + ""
                    + "    <api:push op=\"googlebigqueryadoSysData\" />" + "  </api:script>" + "</api:script>";
            
            scripts.put("SYS_DATA.RSD".toUpperCase(), script);
        }

        {
            // Script: SYS_INDEXES.RSD
            
            String script = null;
            // Uses a different root element and namespace prefix (rsb: instead of api:) and gives
            // its info text as description rather than desc, so anything that reads these strings
            // has to accept both forms. It declares nine result columns, two of them boolean, plus
            // a TableName input. It pushes coreListIndexes, whose name lacks the googlebigqueryado
            // prefix that the other system tables use.
            script = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">"
                    + "  <rsb:info title=\"Sys_Indexes\" description=\"This is a system table that lists the indexes of the table.\">"
                    + "    <attr name=\"IndexName\"                    desc=\"The name of the index.\" />"
                    + "    <attr name=\"ColumnName\"                   desc=\"The name of the column.\" />"
                    + "    <attr name=\"CatalogName\"                  desc=\"The name of the catalog.\" />"
                    + "    <attr name=\"SchemaName\"                   desc=\"The name of the schema.\" />"
                    + "    <attr name=\"TableName\"                    desc=\"The name of the table.\" />"
                    + "    <attr name=\"IsUnique\"   xs:type=\"boolean\" desc=\"Indicates whether the index value is unique.\"/>"
                    + "    <attr name=\"IsPrimary\"  xs:type=\"boolean\" desc=\"Indicates whether the column is primary key.\"  />"
                    + "    <attr name=\"Type\"                         desc=\"The type of the column.\" />"
                    + "    <attr name=\"SortOrder\"                    desc=\"The order used in the collation of the index.\" />"
                    + "        <input name=\"TableName\" desc=\"The name of the table to list indexes for.\" />"
                    + "  </rsb:info>" + "  <rsb:push op=\"coreListIndexes\" />" + "</rsb:script>";
            
            scripts.put("SYS_INDEXES.RSD".toUpperCase(), script);
        }

        {
            // Script: SYS_SCHEMAS.RSD
            
            String script = null;
            // Lists the datasets of a project; by its description, datasets are what this
            // connector exposes as schemas. It uses the same wildcard-and-push pattern as
            // sys_catalogs.
            script = "<api:script xmlns:api=\"http://apiscript.com/ns?v1\" xmlns:xs=\"http://www.cdata.com/ns/rsbscript/2\" xmlns:other=\"http://apiscript.com/other?v1\">"
                    + "  <api:info title=\"sys_schemas\" desc=\"Lists the datasets for the specified project.\">"
                    + "    <input  name=\"*\" />" + "    <output name=\"*\" />" + "  </api:info>"
                    + "  <api:push op=\"googlebigqueryadoSysSchemas\" />" + "</api:script>";
            
            scripts.put("SYS_SCHEMAS.RSD".toUpperCase(), script);
        }

        {
            // Script: SYS_SPPARAMS.RSD
            
            String script = null;
            // The key SYS_SPPARAMS.RSD differs from the title sys_procedureparameters, so lookups
            // must use the key and not the title. It uses the wildcard pattern and pushes the
            // procedure-parameter operation.
            script = "<api:script xmlns:api=\"http://apiscript.com/ns?v1\" xmlns:xs=\"http://www.cdata.com/ns/rsbscript/2\" xmlns:other=\"http://apiscript.com/other?v1\">"
                    + "  <api:info title=\"sys_procedureparameters\" desc=\"Lists the procedures parameters in the account.\">"
                    + "    <input  name=\"*\" />" + "    <output name=\"*\" />" + "  </api:info>"
                    + "  <api:push op=\"googlebigqueryadoSysProcedureParameters\" />" + "</api:script>";
            
            scripts.put("SYS_SPPARAMS.RSD".toUpperCase(), script);
        }

        {
            // Script: SYS_SPS.RSD
            
            String script = null;
            // As with the parameter script, the key SYS_SPS.RSD does not match the title
            // sys_procedures. The push is not wrapped in a method block.
            script = "<api:script xmlns:api=\"http://apiscript.com/ns?v1\" xmlns:xs=\"http://www.cdata.com/ns/rsbscript/2\" xmlns:other=\"http://apiscript.com/other?v1\">"
                    + "  <api:info title=\"sys_procedures\" desc=\"Lists the procedures in the account.\">"
                    + "    <input  name=\"*\" />" + "    <output name=\"*\" />" + "  </api:info>"
                    + "  <api:push op=\"googlebigqueryadoSysProcedures\" />" + "</api:script>";
            
            scripts.put("SYS_SPS.RSD".toUpperCase(), script);
        }

        {
            // Script: SYS_TABLECOLUMNS.RSD
            
            String script = null;
            // Declares five fixed result columns, IsKey and IsReadOnly among them as booleans, and
            // accepts any input through the '*' input. The single push is not wrapped in a method
            // block.
            script = "<api:script xmlns:api=\"http://apiscript.com/ns?v1\" xmlns:xs=\"http://www.cdata.com/ns/rsbscript/2\" xmlns:other=\"http://apiscript.com/other?v1\">"
                    + "  <api:info title=\"sys_tablecolumns\" desc=\"This is a system table that lists the metadata of the table columns.\">"
                    + "    <attr  name=\"ColumnName\"                     desc=\"The name of the column.\" />"
                    + "    <attr  name=\"IsKey\"        xs:type=\"boolean\" desc=\"Whether or not the column is a key.\" />"
                    + "    <attr  name=\"DataTypeName\"                   desc=\"The data type of the column.\" />"
                    + "    <attr  name=\"IsReadOnly\"   xs:type=\"boolean\" desc=\"Whether or not the column is read-only.\" />"
                    + "    <attr  name=\"Description\"                    desc=\"The description of the column.\" />"
                    + "    <input name=\"*\"                              desc=\"\" />" + "  </api:info>"
                    + "  <api:push op=\"googlebigqueryadoSysTableColumns\" />" + "</api:script>";
            
            scripts.put("SYS_TABLECOLUMNS.RSD".toUpperCase(), script);
        }

        {
            // Script: SYS_TABLES.RSD
            
            String script = null;
            // Gives each method its own operation: GET pushes the table listing, POST the create,
            // MERGE the alter and DELETE the drop, so listing and table changes share this one
            // entry. Unlike sys_data, no action attribute is set, because the pushed operation
            // name already differs per method.
            script = "<api:script xmlns:api=\"http://apiscript.com/ns?v1\" xmlns:xs=\"http://www.cdata.com/ns/rsbscript/2\" xmlns:other=\"http://apiscript.com/other?v1\">"
                    + "  <api:info title=\"sys_tables\" desc=\"Lists the tables for the specified project and dataset.\">"
                    + "    <attr name=\"Id\" />" + "    <attr name=\"SchemaName\" />"
                    + "    <attr name=\"CatalogName\" />" + "    <attr name=\"TableType#\" />"
                    + "    <attr name=\"TableName\"   desc=\"The name of the table.\" />" + "  </api:info>"
                    + "  <api:script method=\"GET\">" + "    <api:push op=\"googlebigqueryadoSysTables\" />"
                    + "  </api:script>" + "  <api:script method=\"POST\">"
                    + "    <api:push op=\"googlebigqueryadoCreateTable\" />" + "  </api:script>"
                    + "  <api:script method=\"MERGE\">" + "    <api:push op=\"googlebigqueryadoAlterTable\" />"
                    + "  </api:script>" + "  <api:script method=\"DELETE\">"
                    + "    <api:push op=\"googlebigqueryadoDropTable\" />" + "  </api:script>" + "</api:script>";
            
            // Stored under SYS_TABLES.RSD.
            scripts.put("SYS_TABLES.RSD".toUpperCase(), script);
        }

        {
            // Script: CANCELJOB.RSB
            
            String script = null;
            // Procedure-style entry: it declares input and output parameters instead of view
            // columns, and has no method block. Operation is set before the push so that the
            // cancel value is already present when the shared core operation receives the request.
            // GetJob below takes the same input names and returns the same output names.
            script = "<api:script xmlns:api=\"http://apiscript.com/ns?v1\" xmlns:xs=\"http://www.cdata.com/ns/rsbscript/2\" xmlns:other=\"http://apiscript.com/other?v1\">"
                    + "  <api:info title=\"CancelJob\" desc=\"Cancels a running BigQuery job.\">"
                    + "    <input  name=\"JobId\"                                          required=\"true\" desc=\"The Id of the job you wish to cancel.\" />"
                    + "    <input  name=\"Region\"                                                         desc=\"The region where the job is executing. Not required if the job is a US or EU region.\" />"
                    + "    <output name=\"JobId\"                                                          desc=\"The JobId of the cancelled Job.\" />"
                    + "    <output name=\"Region\"                                                         desc=\"The region where the job was executing.\" />"
                    + "    <output name=\"Configuration_query_query\"                                      desc=\"The query of the cancelled job.\" />"
                    + "    <output name=\"Configuration_query_destinationTable_tableId\"                   desc=\"The destination table tableId of the cancelled job.\" />"
                    + "    <output name=\"Configuration_query_destinationTable_projectId\"                 desc=\"The destination table projectId of the newly inserted job.\" />"
                    + "    <output name=\"Configuration_query_destinationTable_datasetId\"                 desc=\"The destination table datasetId of the newly inserted job.\" />"
                    + "    <output name=\"Status_State\"                                                   desc=\"Running state of the job.\" />"
                    + "    <output name=\"Status_errorResult_reason\"                                      desc=\"A short error code that summarizes the error.\" />"
                    + "    <output name=\"Status_errorResult_message\"                                     desc=\"A human-readable description of the error.\" />"
                    + "  </api:info>" + "  <api:set attr=\"Operation\" value=\"googlebigqueryJobsCancel\" />"
                    + "  <api:push op=\"googlebigqueryadoGoogleBigQueryAdoCore\" />" + "</api:script>";
            
            // Keys ending in .RSB sit in the same inner table as the .RSD ones, so a lookup must
            // carry the right suffix: CANCELJOB.RSD would not be found.
            scripts.put("CANCELJOB.RSB".toUpperCase(), script);
        }

        {
            // Script: CREATESCHEMA.RSB
            
            String script = null;
            // Instead of push op=..., this script wraps a bare push inside a call to
            // coreCreateSchema. In the FileName example each run of four backslashes in the Java
            // literal becomes two backslash characters in the stored string, so the XML text holds
            // doubled path separators. FileStream is marked streamoutput and, by its description,
            // is used only when FileName is absent. FileData is returned only when neither is
            // given.
            script = "<api:script xmlns:api=\"http://apiscript.com/ns?v1\" xmlns:xs=\"http://www.cdata.com/ns/rsbscript/2\" xmlns:other=\"http://apiscript.com/other?v1\">"
                    + "  <api:info title=\"CreateSchema\" desc=\"Creates a schema file for the specified table or view.\">"
                    + "    <input  name=\"TableName\" required=\"True\"                     desc=\"The name of the table or view.\" />"
                    + "    <input  name=\"FileName\"                                      desc=\"The full file path and name of the schema to generate. Ex: 'C:\\\\Users\\\\User\\\\Desktop\\\\GoogleBigQuery\\\\table.rsd'\" />"
                    + "    <input  name=\"FileStream\"                streamoutput=\"true\" desc=\"Stream to write the schema to. Only used if FileName is not provided.\" />"
                    + "    <output name=\"Result\"                                        desc=\"Returns Success or Failure.\" />"
                    + "    <output name=\"FileData\"                                      desc=\"The content of the schema encoded as base64. Only returned if FileName and FileStream are not provided.\" />"
                    + "  </api:info>" + "  <api:call op=\"coreCreateSchema\">" + "    <api:push />"
                    + "  </api:call>" + "</api:script>";
            
            scripts.put("CREATESCHEMA.RSB".toUpperCase(), script);
        }

        {
            // Script: DELETETABLE.RSB
            
            String script = null;
            // By its description, TableId may be a bare table id, with project and dataset taken
            // from connection properties, or projectId:datasetId.TableId to override them, for
            // example myproj:sales.orders. Unlike JobId in the job scripts, it is not marked
            // required. Operation selects the table-delete value for the shared core operation.
            script = "<api:script xmlns:api=\"http://apiscript.com/ns?v1\" xmlns:xs=\"http://www.cdata.com/ns/rsbscript/2\" xmlns:other=\"http://apiscript.com/other?v1\">"
                    + "  <api:info title=\"DeleteTable\" desc=\"Deletes the specified table from Google BigQuery.\">"
                    + "    <input  name=\"TableId\" desc=\"TableId of the table you wish to delete. ProjectId and DatasetId can come from connection properties, or to override them, the format projectId:datasetId.TableId.\" />"
                    + "    <output name=\"Success\" desc=\"Returns true if operation is successful, else an exception is returned.\" />"
                    + "  </api:info>" + "  <api:set attr=\"Operation\" value=\"googlebigqueryTablesDelete\" />"
                    + "  <api:push op=\"googlebigqueryadoGoogleBigQueryAdoCore\" />" + "</api:script>";
            
            scripts.put("DELETETABLE.RSB".toUpperCase(), script);
        }

        {
            // Script: GETJOB.RSB
            
            String script = null;
            // Takes the same JobId and Region inputs as CancelJob and returns the same output
            // names; the Operation value sent to the shared core operation is what differs. By its
            // description, Region may be left out for jobs in the US or EU regions.
            script = "<api:script xmlns:api=\"http://apiscript.com/ns?v1\" xmlns:xs=\"http://www.cdata.com/ns/rsbscript/2\" xmlns:other=\"http://apiscript.com/other?v1\">"
                    + "  <api:info title=\"GetJob\" desc=\"Retrieves the configuration information and execution state for an existing job\">"
                    + "    <input  name=\"JobId\"                                          required=\"true\" desc=\"The Id of the job you wish to return.\" />"
                    + "    <input  name=\"Region\"                                                         desc=\"The region where the job is executing. Not required if the job is a US or EU region.\" />"
                    + "    <output name=\"JobId\"                                                          desc=\"The JobId of the newly insert Job.\" />"
                    + "    <output name=\"Region\"                                                         desc=\"The region where the job is executing.\" />"
                    + "    <output name=\"Configuration_query_query\"                                      desc=\"The query of the newly inserted Job.\" />"
                    + "    <output name=\"Configuration_query_destinationTable_tableId\"                   desc=\"The destination table tableId of the newly inserted Job.\" />"
                    + "    <output name=\"Configuration_query_destinationTable_projectId\"                 desc=\"The destination table projectId of the newly inserted Job.\" />"
                    + "    <output name=\"Configuration_query_destinationTable_datasetId\"                 desc=\"The destination table datasetId of the newly inserted Job.\" />"
                    + "    <output name=\"Status_State\"                                                   desc=\"Running state of the job.\" />"
                    + "    <output name=\"Status_errorResult_reason\"                                      desc=\"A short error code that summarizes the error.\" />"
                    + "    <output name=\"Status_errorResult_message\"                                     desc=\"A human-readable description of the error.\" />"
                    + "  </api:info>" + "  <api:set attr=\"Operation\" value=\"googlebigqueryJobsGet\" />"
                    + "  <api:push op=\"googlebigqueryadoGoogleBigQueryAdoCore\" />" + "</api:script>";
            
            // Stored under GETJOB.RSB.
            scripts.put("GETJOB.RSB".toUpperCase(), script);
        }

        {
            // Script: GETOAUTHACCESSTOKEN.RSB
            
            String script = null;
            // Sets grant_type to CODE and Operation to the access-token value before pushing the
            // OAuth operation. RefreshOAuthAccessToken pushes the same operation with the same
            // Operation value, so grant_type is what separates exchanging a verifier from
            // refreshing a token. AuthMode, Prompt and AccessType are marked required and also
            // carry defaults: WEB, SELECT_ACCOUNT and OFFLINE.
            script = "<api:script xmlns:api=\"http://apiscript.com/ns?v1\" xmlns:xs=\"http://www.cdata.com/ns/rsbscript/2\" xmlns:other=\"http://apiscript.com/other?v1\">"
                    + "  <api:info title=\"Get OAuth Access Token\" desc=\"Obtains the OAuth access token to be used for authentication with various Google services.\">"
                    + "    <input  name=\"AuthMode\"          required=\"true\" values=\"APP, WEB\"       default=\"WEB\"                                      desc=\"The type of authentication mode to use.\" />"
                    + "    <input  name=\"Verifier\"                                                                                                     desc=\"The verifier code returned by Google after permissions have been granted for the app to connect.  WEB Authmode only.\" />"
                    + "    <input  name=\"Scope\"                                                                                                        desc=\"The scope of access to Google APIs.  By default, access to all APIs used by this data provider will be specified.\" />"
                    + "    <input  name=\"CallbackURL\"                                                                                                  desc=\"Determines where the response is sent. The value of this parameter must exactly match one of the values registered in the APIs Console (including the http or https schemes, case, and trailing '/').\" />"
                    + "    <input  name=\"Prompt\"            required=\"true\"      default=\"SELECT_ACCOUNT\"                                              desc=\"This field indicates the prompt to present the user. It accepts one of the following values: NONE, CONSENT, SELECT ACCOUNT. The default is SELECT_ACCOUNT, so a given user will be prompted to select the account to connect to. If it is set to CONSENT, the user will see a consent page every time, even if they have previously given consent to the application for a given set of scopes. Lastly, if it is set to NONE, no authentication or consent screens will be displayed to the user.\" />"
                    + "    <input  name=\"AccessType\"        required=\"true\"   values=\"ONLINE,OFFLINE\"                default=\"OFFLINE\"                 desc=\"Indicates if your application needs to access a Google API when the user is not present at the browser. This parameter defaults to offline. If your application needs to refresh access tokens when the user is not present at the browser, then use offline. This will result in your application obtaining a refresh token the first time your application exchanges an authorization code for a user.\" />"
                    + "    <input  name=\"State\"                                                                                                        desc=\"Indicates any state which may be useful to your application upon receipt of the response. The Google Authorization Server roundtrips this parameter, so your application receives the same value it sent. Possible uses include redirecting the user to the correct resource in your site, nonces, and cross-site-request-forgery mitigations.\" />"
                    + "    <output name=\"OAuthAccessToken\"                                                                                             desc=\"The authentication token returned from Google. This can be used in subsequent calls to other operations for this particular service.\" />"
                    + "    <output name=\"OAuthRefreshToken\"                                                                                            desc=\"A token that may be used to obtain a new access token.\" />"
                    + "    <output name=\"ExpiresIn\"                                                                                                    desc=\"The remaining lifetime on the access token.\" />"
                    + "  </api:info>" + "  <api:set attr=\"grant_type\" value=\"CODE\" />"
                    + "  <api:set attr=\"Operation\" value=\"googleauthGetOAuthAccessToken\" />"
                    + "  <api:push op=\"googlebigqueryadoOAuth\" />" + "</api:script>";
            
            // Stored under GETOAUTHACCESSTOKEN.RSB, next to the refresh script that shares its
            // Operation value.
            scripts.put("GETOAUTHACCESSTOKEN.RSB".toUpperCase(), script);
        }

        {
            // Script: GETOAUTHAUTHORIZATIONURL.RSB
            
            String script = null;
            // Pushes the same OAuth operation as the two token scripts, but sets a different
            // Operation value and sets response_type CODE instead of grant_type. Its Scope,
            // CallbackURL, Prompt, AccessType and State inputs repeat those of the access-token
            // script. Its only output is URL.
            script = "<api:script xmlns:api=\"http://apiscript.com/ns?v1\" xmlns:xs=\"http://www.cdata.com/ns/rsbscript/2\" xmlns:other=\"http://apiscript.com/other?v1\">"
                    + "  <api:info title=\"Get OAuth Authorization URL\" desc=\"Obtains the OAuth authorization URL for authentication with various Google services.\">"
                    + "    <input  name=\"Scope\"                                                                                                     desc=\"The scope of access to Google APIs.  By default, access to all APIs used by this data provider will be specified.\" />"
                    + "    <input  name=\"CallbackURL\"                                                                                               desc=\"Determines where the response is sent. The value of this parameter must exactly match one of the values registered in the APIs Console (including the http or https schemes, case, and trailing '/').\" />"
                    + "    <input  name=\"Prompt\"                 default=\"SELECT_ACCOUNT\"    required=\"true\"    desc=\"This field indicates the prompt to present the user. It accepts one of the following values: NONE, CONSENT, SELECT ACCOUNT. The default is SELECT_ACCOUNT, so a given user will be prompted to select the account to connect to. If it is set to CONSENT, the user will see a consent page every time, even if they have previously given consent to the application for a given set of scopes. Lastly, if it is set to NONE, no authentication or consent screens will be displayed to the user.\" />"
                    + "    <input  name=\"AccessType\"      required=\"true\" values=\"ONLINE,OFFLINE\"    default=\"OFFLINE\"                              desc=\"Indicates if your application needs to access a Google API when the user is not present at the browser. This parameter defaults to offline. If your application needs to refresh access tokens when the user is not present at the browser, then use offline. This will result in your application obtaining a refresh token the first time your application exchanges an authorization code for a user.\" />"
                    + "    <input  name=\"State\"                                                                                                     desc=\"Indicates any state which may be useful to your application upon receipt of the response. The Google Authorization Server roundtrips this parameter, so your application receives the same value it sent. Possible uses include redirecting the user to the correct resource in your site, nonces, and cross-site-request-forgery mitigations.\" />"
                    + "    <output name=\"URL\"                                                                                                       desc=\"The URL to complete user authentication.\" />"
                    + "  </api:info>" + "  <api:set attr=\"response_type\" value=\"CODE\" />"
                    + "  <api:set attr=\"Operation\" value=\"googleauthGetUserAuthorizationURL\" />"
                    + "  <api:push op=\"googlebigqueryadoOAuth\" />" + "</api:script>";
            
            scripts.put("GETOAUTHAUTHORIZATIONURL.RSB".toUpperCase(), script);
        }

        {
            // Script: INSERTJOB.RSB
            
            String script = null;
            // Only Query is required. IsDML defaults to false and WriteDisposition to
            // WRITE_TRUNCATE, which by its description truncates existing results.
            // DestinationTable is documented as DestProjectId:DestDatasetId.DestTable, with a
            // colon after the project, whereas InsertLoadJob documents dots throughout.
            script = "<api:script xmlns:api=\"http://apiscript.com/ns?v1\" xmlns:xs=\"http://www.cdata.com/ns/rsbscript/2\" xmlns:other=\"http://apiscript.com/other?v1\">"
                    + "  <api:info title=\"InsertJob\" desc=\"Inserts a Google BigQuery job, which can then be selected later to retrieve the query results.\">"
                    + "    <input  name=\"Query\"                                          required=\"true\"                                                                           desc=\"The query to submit to Google BigQuery.\" />"
                    + "    <input  name=\"IsDML\"                                                                                                           default=\"false\"          desc=\"Should be true if the query is a DML statement and false otherwise.\" />"
                    + "    <input  name=\"DestinationTable\"                                                                                                                         desc=\"The destination table for the query, in the format DestProjectId:DestDatasetId.DestTable\" />"
                    + "    <input  name=\"WriteDisposition\"                                               values=\"WRITE_TRUNCATE,WRITE_APPEND,WRITE_EMPTY\" default=\"WRITE_TRUNCATE\" desc=\"How to write data to the destination table, such as truncate existing results, appending existing results, or writing only when the table is empty.\" />"
                    + "    <input  name=\"DryRun\"                                                                                                                                   desc=\"Whether or not this is a dry run of the job.\" />"
                    + "    <input  name=\"MaximumBytesBilled\"                                                                                                                       desc=\"If provided, BigQuery will cancel the job if it attempts to process more than this many bytes.\" />"
                    + "    <input  name=\"Region\"                                                                                                                                   desc=\"The region to start executing the job in.\" />"
                    + "    <output name=\"JobId\"                                                                                                                                    desc=\"The JobId of the newly insert Job.\" />"
                    + "    <output name=\"Region\"                                                                                                                                   desc=\"The region where the job is executing.\" />"
                    + "    <output name=\"Configuration_query_query\"                                                                                                                desc=\"The query of the newly inserted Job.\" />"
                    + "    <output name=\"Configuration_query_destinationTable_tableId\"                                                                                             desc=\"The destination table tableId of the newly inserted Job.\" />"
                    + "    <output name=\"Configuration_query_destinationTable_projectId\"                                                                                           desc=\"The destination table projectId of the newly inserted Job.\" />"
                    + "    <output name=\"Configuration_query_destinationTable_datasetId\"                                                                                           desc=\"The destination table datasetId of the newly inserted Job.\" />"
                    + "    <output name=\"Status_State\"                                                                                                                             desc=\"Running state of the job.\" />"
                    + "    <output name=\"Status_errorResult_reason\"                                                                                                                desc=\"A short error code that summarizes the error.\" />"
                    + "    <output name=\"Status_errorResult_message\"                                                                                                               desc=\"A human-readable description of the error.\" />"
                    + "  </api:info>" + "  <api:set attr=\"Operation\" value=\"googlebigqueryJobsInsert\" />"
                    + "  <api:push op=\"googlebigqueryadoGoogleBigQueryAdoCore\" />" + "</api:script>";
            
            scripts.put("INSERTJOB.RSB".toUpperCase(), script);
        }

        {
            // Script: INSERTLOADJOB.RSB
            
            String script = null;
            // Three inputs are required: SourceURIs (a space-separated list), SourceFormat (one of
            // the listed values) and DestinationTable. The CSVQuote default is written with single
            // quotes around the attribute; the Java text default='\"' stores default='"', so the
            // XML value is one double-quote character. A double-quoted attribute would need &quot;
            // instead. CSVFieldDelimiter defaults to a comma and MaximumBadRecords to 0.
            script = "<api:script xmlns:api=\"http://apiscript.com/ns?v1\" xmlns:xs=\"http://www.cdata.com/ns/rsbscript/2\" xmlns:other=\"http://apiscript.com/other?v1\">"
                    + "  <api:info title=\"InsertLoadJob\" desc=\"Inserts a Google BigQuery load job, which adds data from Google Cloud Storage into an existing table.\">"
                    + "    <input  name=\"SourceURIs\"                                    required=\"true\"                                                                                                   desc=\"A space-separated list of Google Cloud Storage URIs\" />"
                    + "    <input  name=\"SourceFormat\"                                  required=\"true\"  values=\"AVRO,NEWLINE_DELIMITED_JSON,DATASTORE_BACKUP,PARQUET,ORC,CSV\"                            desc=\"The source format that the files are formatted in.\" />"
                    + "    <input  name=\"DestinationTable\"                              required=\"true\"                                                                                                   desc=\"The destination table for the query, in the format DestProjectId.DestDatasetId.DestTable\" />"
                    + "    <input  name=\"DestinationTableProperties\"                    required=\"false\"                                                                                                  desc=\"A JSON object containing the table friendlyName, description and list of labels.\" />"
                    + "    <input  name=\"DestinationTableSchema\"                        required=\"false\"                                                                                                  desc=\"A JSON list contianing the fields used to create the table.\" />"
                    + "    <input  name=\"DestinationEncryptionConfiguration\"            required=\"false\"                                                                                                  desc=\"A JSON object giving the KMS encryption settings for the table.\" />"
                    + "    <input  name=\"SchemaUpdateOptions\"                           required=\"false\"                                                                                                  desc=\"A JSON list giving the options to apply when updating the destination table schema.\" />"
                    + "    <input  name=\"TimePartitioning\"                              required=\"false\"                                                                                                  desc=\"A JSON object giving the time partitioning type and field.\" />"
                    + "    <input  name=\"RangePartitioning\"                             required=\"false\"                                                                                                  desc=\"A JSON object giving the range partitioning field and buckets.\" />"
                    + "    <input  name=\"Clustering\"                                    required=\"false\"                                                                                                  desc=\"A JSON object giving the fields to be used for clustering.\" />"
                    + "    <input  name=\"Autodetect\"                                    required=\"false\"                                                                                                  desc=\"Whether options and schema should be automatically determined for JSON and CSV files.\" />"
                    + "    <input  name=\"CreateDisposition\"                                              values=\"CREATE_IF_NEEDED,CREATE_NEVER\"                                default=\"CREATE_IF_NEEDED\" desc=\"Whether to create the destination table if it does not exist.\" />"
                    + "    <input  name=\"WriteDisposition\"                                               values=\"WRITE_TRUNCATE,WRITE_APPEND,WRITE_EMPTY\"                      default=\"WRITE_APPEND\"     desc=\"How to write data to the destination table, such as truncate existing results, appending existing results, or writing only when the table is empty.\" />"
                    + "    <input  name=\"Region\"                                                                                                                                                          desc=\"The region to start executing the job in. Both the GCS resources and the BigQuery dataset must be in the same region.\" />"
                    + "    <input  name=\"DryRun\"                                                                                                                               default=\"false\"            desc=\"Whether or not this is a dry run of the job.\" />"
                    + "    <input  name=\"MaximumBadRecords\"                                                                                                                    default=\"0\"                desc=\"If provided, the number of records that can be invalid before the entire job is canceled. By default all records must be valid.\" />"
                    + "    <input  name=\"IgnoreUnknownValues\"                                                                                                                  default=\"false\"            desc=\"Whether to ignore unknown fields in the input file or treat them as errors. By default they are treated as errors.\" />"
                    + "    <input  name=\"AvroUseLogicalTypes\"                                                                                                                  default=\"true\"             desc=\"Whether to use Avro logical types when converting Avro data into BigQuery types.\" />"
                    + "    <input  name=\"CSVSkipLeadingRows\"                                                                                                                                              desc=\"How many rows to skip at the start of CSV files. Usually used for skipping header rows.\" />"
                    + "    <input  name=\"CSVEncoding\"                                                    values=\"ISO-8859-1,UTF-8\"                                             default=\"UTF-8\"            desc=\"The name of the encoding used for CSV files.\" />"
                    + "    <input  name=\"CSVNullMarker\"                                 required=\"false\"                                                                                                  desc=\"If provided, this string is used for NULL values within CSV files. By default CSV files cannot use NULL.\" />"
                    + "    <input  name=\"CSVFieldDelimiter\"                                                                                                                    default=\",\"                desc=\"The character used to separate columns within CSV files.\" />"
                    + "    <input  name=\"CSVQuote\"                                                                                                                             default='\"'                desc=\"The character used for quoted fields in CSV files. May be set to empty to disable quoting.\" />"
                    + "    <input  name=\"CSVAllowQuotedNewlines\"                                                                                                               default=\"false\"            desc=\"Whether CSV files can contain newlines within quoted fields.\" />"
                    + "    <input  name=\"CSVAllowJaggedRows\"                                                                                                                   default=\"false\"            desc=\"Whether lines in CSV files may contain missing fields. False by default\" />"
                    + "    <input  name=\"DSBackupProjectionFields\"                      required=\"false\"                                                                                                  desc=\"A JSON list of fields to load from a Cloud datastore backup.\" />"
                    + "    <input  name=\"ParquetOptions\"                                required=\"false\"                                                                                                  desc=\"A JSON object giving the Parquet-specific import options.\" />"
                    + "    <input  name=\"DecimalTargetTypes\"                            required=\"false\"                                                                                                  desc=\"A JSON list giving the preference order applied to numeric types.\" />"
                    + "    <input  name=\"HivePartitioningOptions\"                       required=\"false\"                                                                                                  desc=\"A JSON object giving the source-side partitioning options.\" />"
                    + "    <output name=\"JobId\"                                                                                                                                                           desc=\"The JobId of the newly insert Job.\" />"
                    + "    <output name=\"Region\"                                                                                                                                                          desc=\"The region where the job is executing.\" />"
                    + "    <output name=\"Configuration_load_destinationTable_tableId\"                                                                                                                     desc=\"The destination table tableId of the newly inserted Job.\" />"
                    + "    <output name=\"Configuration_load_destinationTable_projectId\"                                                                                                                   desc=\"The destination table projectId of the newly inserted Job.\" />"
                    + "    <output name=\"Configuration_load_destinationTable_datasetId\"                                                                                                                   desc=\"The destination table datasetId of the newly inserted Job.\" />"
                    + "    <output name=\"Status_State\"                                                                                                                                                    desc=\"Running state of the job.\" />"
                    + "    <output name=\"Status_errorResult_reason\"                                                                                                                                       desc=\"A short error code that summarizes the error.\" />"
                    + "    <output name=\"Status_errorResult_message\"                                                                                                                                      desc=\"A human-readable description of the error.\" />"
                    + "  </api:info>" + "  <api:set attr=\"Operation\" value=\"googlebigqueryJobsInsertLoad\" />"
                    + "  <api:push op=\"googlebigqueryadoGoogleBigQueryAdoCore\" />" + "</api:script>";
            
            // In this entry WriteDisposition defaults to WRITE_APPEND, unlike InsertJob's
            // WRITE_TRUNCATE, and CreateDisposition defaults to CREATE_IF_NEEDED. Its outputs use
            // the Configuration_load_ prefix, whereas the other job scripts use
            // Configuration_query_.
            scripts.put("INSERTLOADJOB.RSB".toUpperCase(), script);
        }

        {
            // Script: REFRESHOAUTHACCESSTOKEN.RSB
            
            String script = null;
            // Among the attributes set before the push, grant_type REFRESH is the only one that
            // differs from GetOAuthAccessToken. The only input is the required OAuthRefreshToken.
            // The token output is named OAuthAuthToken here rather than OAuthAccessToken, so code
            // that reads results from both scripts must look for different names.
            script = "<api:script xmlns:api=\"http://apiscript.com/ns?v1\" xmlns:xs=\"http://www.cdata.com/ns/rsbscript/2\" xmlns:other=\"http://apiscript.com/other?v1\">"
                    + "  <api:info title=\"Refresh OAuth Access Token\" desc=\"Obtains the OAuth access token to be used for authentication with various Google services.\">"
                    + "    <input  name=\"OAuthRefreshToken\" required=\"true\" desc=\"The refresh token returned from the original authorization code exchange.\" />"
                    + "    <output name=\"OAuthAuthToken\"                    desc=\"The authentication token returned from Google. This can be used in subsequent calls to other operations for this particular service.\" />"
                    + "    <output name=\"OAuthRefreshToken\"                 desc=\"A token that may be used to obtain a new access token.\" />"
                    + "    <output name=\"ExpiresIn\"                         desc=\"The remaining lifetime on the access token.\" />"
                    + "  </api:info>" + "  <api:set attr=\"grant_type\" value=\"REFRESH\" />"
                    + "  <api:set attr=\"Operation\" value=\"googleauthGetOAuthAccessToken\" />"
                    + "  <api:push op=\"googlebigqueryadoOAuth\" />" + "</api:script>";
            
            // Stored under REFRESHOAUTHACCESSTOKEN.RSB.
            scripts.put("REFRESHOAUTHACCESSTOKEN.RSB".toUpperCase(), script);
        }

        {
            // Script: SYS_ACTIVATELICENSE.RSB
            
            String script = null;
            // Uses the rsb: root like sys_indexes and is marked other:ishidden. It pushes
            // coreInstallLicense, the same operation as SYS_INSTALLTRIALLICENSE. The two differ in
            // their inputs: ProductKey and FileLocation here, versus Name, Email and FileLocation
            // there.
            script = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">"
                    + "  <rsb:info title=\"SYS_ACTIVATELICENSE\" description=\"\" other:ishidden=\"true\">"
                    + "    <input name=\"ProductKey\"   required =\"true\"     desc=\"The product key to be activated.\"/>"
                    + "    <input name=\"FileLocation\" required =\"true\"     desc=\"The location to store the license file.\"/>"
                    + "  </rsb:info>" + "  <rsb:push op=\"coreInstallLicense\"/>" + "</rsb:script>";
            
            scripts.put("SYS_ACTIVATELICENSE.RSB".toUpperCase(), script);
        }

        {
            // Script: SYS_CLEARMETADATACACHE.RSB
            
            String script = null;
            // Neither input is required. CacheType accepts All, Tables, Views, TableColumns,
            // Procedures or ProcedureParameters, and by its description Name limits the clear to
            // one table or procedure.
            script = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">"
                    + "  <rsb:info title=\"SYS_CLEARMETADATACACHE\" description=\"\" other:ishidden=\"true\">"
                    + "    <input name=\"CacheType\" desc=\"The cache type.\" values=\"All,Tables,Views,TableColumns,Procedures,ProcedureParameters\" />"
                    + "    <input name=\"Name\" desc=\"The table or procedure name.\"/>" + "  </rsb:info>"
                    + "  <rsb:push op=\"coreClearMetadataCache\"/>" + "</rsb:script>";
            
            scripts.put("SYS_CLEARMETADATACACHE.RSB".toUpperCase(), script);
        }

        {
            // Script: SYS_INSTALLTRIALLICENSE.RSB
            
            String script = null;
            // Pushes coreInstallLicense like SYS_ACTIVATELICENSE, and all three of its inputs are
            // required.
            script = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">"
                    + "  <rsb:info title=\"SYS_INSTALLTRIALLICENSE\" description=\"\" other:ishidden=\"true\">"
                    + "    <input name=\"Name\"         required =\"true\"     desc=\"The user name.\"/>"
                    + "    <input name=\"Email\"        required =\"true\"     desc=\"The user email address.\"/>"
                    + "    <input name=\"FileLocation\" required =\"true\"     desc=\"The location to store the license file.\"/>"
                    + "  </rsb:info>" + "  <rsb:push op=\"coreInstallLicense\"/>" + "</rsb:script>";
            
            scripts.put("SYS_INSTALLTRIALLICENSE.RSB".toUpperCase(), script);
        }

        {
            // Script: SYS_EXTENSIONCOLUMNS.RSD
            
            String script = null;
            // Has only an info section and no push, so it declares a column rather than invoking
            // an operation. That column is NextPageToken, a string with columnsize 255, tagged
            // other:extension api_call; the info is marked other:isinternal. Its key keeps the
            // .RSD suffix and the upper-case form even though the title is mixed case.
            script = "<rsb:script xmlns:rsb=\"http://www.rssbus.com/ns/rsbscript/2\">"
                    + "  <rsb:info title=\"sys_extensionColumns\" description=\"A list of extension columns\" other:isinternal=\"true\">"
                    + "    <attr name=\"NextPageToken\" xs:type=\"string\" columnsize=\"255\" description=\"The token of the next page data.\" other:extension=\"api_call\" />"
                    + "  </rsb:info>" + "</rsb:script>";
            
            scripts.put("SYS_EXTENSIONCOLUMNS.RSD".toUpperCase(), script);
        }

    }

    /**
     * Private, so instances come only from forConnector and forGoogleBigQuery. The empty table it
     * sets up stays in place for an unknown connector. In that case getScript returns null and
     * getScriptNames a zero-length array, instead of failing on a null field.
     */
    private ScriptRegistry() {
        scripts = new Hashtable<String, String>();
    }

    /**
     * Per-instance view onto one connector's scripts. forConnector replaces the constructor's
     * empty table with the shared inner table itself, assigned by reference, so all registries for
     * a connector read the same map.
     */
    private Hashtable<String, String> scripts;

    /**
     * Returns the XML text stored under the given file name, or null when the name is null, empty
     * or not registered. The name is upper-cased before lookup, so 'sys_tables.rsd' becomes
     * SYS_TABLES.RSD and finds the sys_tables script. The suffix must still match, because
     * SYS_TABLES without .RSD is a different key.
     */
    public String getScript(String scriptName) {
        String script = null;

        // The null check runs first so that toUpperCase is never called on null; an empty name
        // skips the lookup and leaves the result null.
        if (scriptName != null && scriptName.length() > 0) {
            scriptName = scriptName.toUpperCase();
            if (scripts.containsKey(scriptName)) {
                script = scripts.get(scriptName);
            }
        }

        return script;
    }

    /**
     * Delegates to getScript and so follows the same rules: the lookup ignores case, and a null or
     * empty name gives false. Hashtable holds no null values, so a null result from getScript
     * means the key is absent.
     */
    public boolean hasScript(String scriptName) {
        return (getScript(scriptName) != null);
    }

    /**
     * Returns the stored keys in their upper-case form, for example DATASETS.RSD and
     * CANCELJOB.RSB, in a new array sized to the table. The order comes from Hashtable's
     * enumeration, not from the order in which scripts were added, so a caller that needs a stable
     * order must sort the array. An instance for an unknown connector returns a zero-length array.
     */
    public String[] getScriptNames() {
        Enumeration<String> keys = scripts.keys();
        String[] scriptNames = new String[scripts.size()];
        int i = 0;
        // Each key comes out of the enumeration once, so i ends at scripts.size() and every slot
        // of the array is filled.
        while (keys.hasMoreElements()) {
            scriptNames[i++] = keys.nextElement();
        }
        return scriptNames;
    }

    /**
     * Shorthand for forConnector with the connector name that the static initializer registers, so
     * the result holds every script defined above.
     */
    public static ScriptRegistry forGoogleBigQuery()
            throws BigQueryException {
        return forConnector("GoogleBigQuery");
    }

    /**
     * Upper-cases the name before the check, so 'googlebigquery' and 'GoogleBigQuery' both match
     * the registered GOOGLEBIGQUERY key. A null name throws NullPointerException at toUpperCase
     * rather than returning false.
     */
    public static boolean hasConnector(String connectorName) {
        connectorName = connectorName.toUpperCase();
        return scriptsByConnector.containsKey(connectorName);
    }

    // Connectors without registered scripts yield an empty registry.
    public static ScriptRegistry forConnector(String connectorName)
            throws BigQueryException {
        // Upper-cased to match how the initializer registered connector keys; as in hasConnector,
        // a null name throws NullPointerException here.
        connectorName = connectorName.toUpperCase();

        ScriptRegistry reg = new ScriptRegistry();

        // The containsKey guard keeps the constructor's empty table when the name is unknown.
        // Assigning the result of get unconditionally would leave the field null, and getScript
        // would then throw.
        if (scriptsByConnector.containsKey(connectorName)) {
            // Takes the static inner table by reference, so later lookups on this instance read
            // that table directly.
            reg.scripts = scriptsByConnector.get(connectorName);
        }

        return reg;
    }

}
