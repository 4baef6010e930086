/*
 * Row-oriented data set: each record of a record set or detail table becomes one map from
 * lower-case column name to value, appended to datas in order.
 */
package ixmelor.eca.carry;

import ixmelor.db.a.DataSet_AR;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import weaver.conn.RecordSet;
import weaver.conn.RecordSetTrans;
import weaver.soa.workflow.request.Cell;
import weaver.soa.workflow.request.DetailTable;
import weaver.soa.workflow.request.Row;

/*
 * 数据集 | 记录对象
 */
public class DataSet_Ecology_Row extends DataSet_AR {
	//	数据集|多行|本地类
	public DataSet_Ecology_Row(RecordSet tRS, List<String> keys) {
		super();
		while(tRS.next()) {
			Map<String, String> tM = new HashMap<String, String>();
			for(String k : keys) {
				tM.put(k.toLowerCase(), tRS.getString(k));
				// The key is added once per record, in its given case, so an empty record set
				// leaves _keys untouched.
				_keys.add(k);
			}
			datas.add(tM);
		}
	}
	public DataSet_Ecology_Row(RecordSet tRS, String ...keys) {
		super();
		while(tRS.next()) {
			Map<String, String> tM = new HashMap<String, String>();
			for(String k : keys) {
				tM.put(k.toLowerCase(), tRS.getString(k));
				_keys.add(k);
			}
			datas.add(tM);
		}
	}
	public DataSet_Ecology_Row(RecordSetTrans tRS, String ...keys) {
		super();
		while(tRS.next()) {
			Map<String, String> tM = new HashMap<String, String>();
			for(String k : keys) {
				tM.put(k.toLowerCase(), tRS.getString(k));
				_keys.add(k);
			}
			datas.add(tM);
		}
	}
	//	数据集|多行|明细表
	public DataSet_Ecology_Row(DetailTable subTable) {
		super();
		for(Row row : subTable.getRow()) {
			Map<String, String> tM = new HashMap<String, String>();
			for(Cell cell : row.getCell()) {
				tM.put(cell.getName().toLowerCase(), cell.getValue());
				_keys.add(cell.getName().toLowerCase());
			}
			// Set after the cells, so the row id replaces any cell named id.
			tM.put("id", row.getId());
			datas.add(tM);
		}
	}
}
