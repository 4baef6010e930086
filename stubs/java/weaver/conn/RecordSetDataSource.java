package weaver.conn;

/** Stands in for the host: RecordSet on a named data source of /datasources.properties (e.g. "ZK"). */
public class RecordSetDataSource extends RecordSet {
	public RecordSetDataSource(String dataSourceName) {
		if (!Pool.has(dataSourceName)) throw new IllegalArgumentException("Data Source [" + dataSourceName + "] Not Found.");
		ds = dataSourceName;
	}
}
