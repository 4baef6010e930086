/*
 * Column-oriented data set built from Ecology record sets or from a detail table. Each key maps to
 * the list of that column's values in row order, and the values are added through the inherited
 * addValue.
 */
package ixmelor.eca.carry;

import ixmelor.db.a.DataSet_AC;

import java.util.ArrayList;
import java.util.List;

import weaver.conn.RecordSet;
import weaver.conn.RecordSetDataSource;
import weaver.conn.RecordSetTrans;
import weaver.soa.workflow.request.Cell;
import weaver.soa.workflow.request.DetailTable;
import weaver.soa.workflow.request.Row;

/*
 * 数据集 | 字段对象
 */
public class DataSet_Ecology_Column extends DataSet_AC {
	//	数据集|单列|本地类
	public DataSet_Ecology_Column(RecordSet tRS, List<String> keys) {
		// Each key is recorded in its given case in rawKeys and gets an empty list under its
		// lower-case form, so a key with no rows still has an empty column. Every row then adds
		// one value per key.
		super();
		for(String s : keys) {
			rawKeys.add(s);
			String key = s.toLowerCase();
			datas.put(key, new ArrayList<String>());
		}
		while(tRS.next()) {
			for(String k : keys) {
				addValue(k, tRS.getString(k));
			}
		}
	}
	public DataSet_Ecology_Column(RecordSet tRS, String ...keys) {
		super();
		for(String s : keys) {
			rawKeys.add(s);
			String key = s.toLowerCase();
			datas.put(key, new ArrayList<String>());
		}
		while(tRS.next()) {
			for(String k : keys) {
				addValue(k, tRS.getString(k));
			}
		}
	}
	public DataSet_Ecology_Column(RecordSetTrans tRS, String ...keys) {
		super();
		for(String s : keys) {
			rawKeys.add(s);
			String key = s.toLowerCase();
			datas.put(key, new ArrayList<String>());
		}
		while(tRS.next()) {
			for(String k : keys) {
				addValue(k, tRS.getString(k));
			}
		}
	}
	//	数据集|单列|明细表
	public DataSet_Ecology_Column(DetailTable subTable) {
		// No lists are pre-created here. addValue receives an id for each row plus each of its
		// cells, and cell names go into rawKeys once per row, so an empty table adds no keys.
		super();
		for(Row row : subTable.getRow()) {
			addValue("id", row.getId());
			for(Cell cell : row.getCell()) {
				rawKeys.add(cell.getName());
				addValue(cell.getName(), cell.getValue());
			}
		}
	}
	public DataSet_Ecology_Column(RecordSetDataSource tRS, List<String> keys) {
		super();
		for(String s : keys) {
			rawKeys.add(s);
			String key = s.toLowerCase();
			datas.put(key, new ArrayList<String>());
		}
		while(tRS.next()) {
			for(String k : keys) {
				addValue(k, tRS.getString(k));
			}
		}
	}
	public DataSet_Ecology_Column(RecordSetDataSource tRS, String ...keys) {
		super();
		for(String s : keys) {
			rawKeys.add(s);
			String key = s.toLowerCase();
			datas.put(key, new ArrayList<String>());
		}
		while(tRS.next()) {
			for(String k : keys) {
				addValue(k, tRS.getString(k));
			}
		}
	}
}
