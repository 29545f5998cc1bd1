package JalbeTia;

/**
 * Emits one row per schema, that is per dataset, with BaseSchemaName and BaseCatalogName, plus the
 * dataset's region as an extra column.
 */
public class CatalogSchemaLoader implements ClientCommand {

  public BigQueryClient context;

  @Override
  public String getDescription() {
    return "";
  }

  private void addSchemas(ConnectionProperties2 props, String catalogName, boolean filterSystemSchemas) throws BigQueryException {
    // When filtering, the CData catalog yields one fixed schema row and no dataset listing is
    // requested.
    if(filterSystemSchemas && StringUtils.equalsIgnoreCase(catalogName, "CData")) {
      this.context.setOutput("BaseSchemaName", "Google BigQuery");
      this.context.setOutput("BaseCatalogName", "CData");
      this.context.pushRow();
      return;
    }
    for(CatalogEntry dataset : BaseConnection.listDatasets(this.context, props, catalogName)) {
      this.context.setOutput("BaseSchemaName", dataset.name);
      // The catalog column comes from the dataset's own projectId, not from the catalogName
      // argument.
      this.context.setOutput("BaseCatalogName", dataset.properties.get("datasetReference_projectId"));
      //create a an 'other' field to put the region name
      this.context.setOutput("other:region", dataset.properties.get("location"));
      
      this.context.pushRow();
    }
  }

  @Override
  public void execute(BigQueryClient context) throws BigQueryException {
    this.context = context;
    ConnectionProperties2 props = BaseConnection.getProperties(context, true);
    // Decides whether the CData catalog is filtered to its fixed row and whether it is added when
    // listing everything.
    boolean isQuery = QueryUtils.isQueryClient(this.context);

    //short-circuit if no OAuth access token is set
    if(StringUtils.isNullOrEmpty(props.get("OAuthAccessToken"))) {
      // All four names are set to the same placeholder, and no API call is made.
      this.context.setOutput("CatalogName", "dummy");
      this.context.setOutput("BaseCatalogName", "dummy");
      this.context.setOutput("SchemaName", "dummy");
      this.context.setOutput("BaseSchemaName", "dummy");
      this.context.pushRow();
      return;
    }

    String catalogName = this.context.getProperty("CatalogName");

    // For a named catalog, CData gets the fixed row only when the client is not a query client.
    if(!StringUtils.isNullOrEmpty(catalogName)) {
      //we were requested to return data from a specific catalog
      this.addSchemas(props, catalogName, !isQuery);
    }
    else {
      //we return everything for all catalogs
      if(!isQuery) {
        //we add the GBQ Dummy Catalog with its schemas
        this.addSchemas(props, "CData", true);
      }
      //we go retrieve all projects and add their datasets
      // Projects are listed without filtering, so a project named CData still lists its real
      // datasets.
      for(CatalogEntry project : BaseConnection.listProjects(this.context, props)) {
        this.addSchemas(props, project.name, false);
      }
    }
  }
}
