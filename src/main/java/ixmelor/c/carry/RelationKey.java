/*
 * Read-only key link whose value comes from another table: this row's localKey column is matched
 * against relationPK in relationTable, and relationField is read. The lookup is rendered either as
 * a correlated subquery (relationSQL) or as a left join split into a select field and a join
 * clause, with the table aliased r_ plus the key. relationCDFormat wraps the local column before
 * the comparison. multiByComma switches to aggregating several keys held in one comma-separated
 * value, with the SQL chosen by database type. The option setters return this for chaining after a
 * factory.
 */
package ixmelor.c.carry;

import ixmelor.c.CarryIO;
import ixmelor.c.a.KeyLink;
import ixmelor.c.i.Carry;
import ixmelor.eca.a.EcologyCMD;

/**
 * 关联字段(只读): 以本表字段 localKey 的值到关联表 relationTable 中按 relationPK 查出 relationField.
 */
public class RelationKey extends KeyLink {

	/**
	 * 查询方式: 子查询 / 左连接.
	 */
	public static enum RelationTableType {
		/**
		 * SubSelect is the default.
		 */
		SubSelect, LeftJoin
	}

	private String localKey;

	private String relationTable;

	private String relationField;

	private String relationPK;

	/** 条件格式, ? 代表本表字段(别名.localKey). */
	private String relationCDFormat = "?";

	/** localKey 的值为逗号分隔的多个主键, 查出的值也以逗号连接. */
	private boolean multiByComma = false;

	private RelationTableType relationTableType = RelationTableType.SubSelect;

	protected RelationKey(String key, String localKey, String relationTable, String relationField, String relationPK) {
		// relationField doubles as the database name, and the type is always String.
		super(key, toGetter(key), toSetter(key), relationField, type_string);
		this.localKey = localKey;
		this.relationTable = relationTable;
		this.relationField = relationField;
		this.relationPK = relationPK;
	}

	/**
	 * 关联表中的取值字段与key同名.
	 */
	public static RelationKey c2d(String key, String localKey, String relationTable, String relationPK) {
		// E.g. c2d("deptName", "dept", "hrm_dept", "id") reads hrm_dept.deptName where its id
		// equals the local dept column.
		return new RelationKey(key, localKey, relationTable, key, relationPK);
	}

	/**
	 * @param relationField
	 *            关联表中的取值字段(通常为关联承载者的 Keys, 其 toString() 即字段名).
	 */
	public static RelationKey c2d(String key, String localKey, String relationTable, Object relationField,
			String relationPK) {
		// String.valueOf lets any object, such as an enum constant, serve as the field name.
		return new RelationKey(key, localKey, relationTable, String.valueOf(relationField), relationPK);
	}

	public static RelationKey fieldToKey(String key, String localKey, String relationTable, String relationField,
			String relationPK) {
		return new RelationKey(key, localKey, relationTable, relationField, relationPK);
	}

	public RelationKey relationMultiByComma() {
		multiByComma = true;
		return this;
	}

	/**
	 * @param format
	 *            条件格式, ? 代表本表字段, 如 "(select s.workflowID from X s where s.id = ?)".
	 */
	public RelationKey setRelationCDFormat(String format) {
		relationCDFormat = format;
		return this;
	}

	public RelationKey relationTableType(RelationTableType relationTableType) {
		this.relationTableType = relationTableType;
		return this;
	}

	public RelationTableType relationTableType() {
		return relationTableType;
	}

	public String getLocalKey() {
		return localKey;
	}

	public String getRelationTable() {
		return relationTable;
	}

	public String getRelationField() {
		return relationField;
	}

	public String getRelationPK() {
		return relationPK;
	}

	public String getRelationCDFormat() {
		return relationCDFormat;
	}

	public boolean isMultiByComma() {
		return multiByComma;
	}

	/** 关联表别名, 每个key不同, 以便多个左连接共存. */
	private String alias() {
		// E.g. key deptName gives the alias r_deptName, so two relation keys never share an alias
		// in one query.
		return "r_" + key;
	}

	/** 本表字段的条件值. */
	private String cd(String t) {
		// Every ? is replaced, e.g. the format "upper(?)" with table alias t and localKey code
		// gives upper(t.code).
		return relationCDFormat.replace("?", t + "." + localKey);
	}

	/**
	 * @param t
	 *            本表别名.
	 * @return 子查询, 如 (select r_x.name from T r_x where r_x.id = t.x)
	 */
	public String relationSQL(String t) {
		String a = alias(), f = a + "." + relationField, pk = a + "." + relationPK, from = " from " + relationTable
				+ " " + a + " where ";
		if (!multiByComma)
			return "(select " + f + from + pk + " = " + cd(t) + ")";
		// 逗号分隔的多个主键: 按其在列表中的顺序以逗号连接关联值.
		String db = new EcologyCMD().DataBaseType(), list = cd(t);
		// In Oracle, listagg joins the matches ordered by where ",pk," occurs in ",list,", and the
		// like test keeps only keys in the list; e.g. list 3,1 yields the value for 3 and then the
		// value for 1.
		if ("oracle".equals(db))
			return "(select listagg(" + f + ",',') within group (order by instr(','||" + list + "||',',','||" + pk
					+ "||','))" + from + "','||" + list + "||',' like '%,'||" + pk + "||',%')";
		// In MySQL, find_in_set both filters the rows and orders them by list position.
		if ("mysql".equals(db))
			return "(select group_concat(" + f + " order by find_in_set(" + pk + "," + list + ") separator ',')" + from
					+ "find_in_set(" + pk + "," + list + ")>0)";
		// Any other type is written for SQL Server: charindex on comma-wrapped strings filters and
		// orders, for xml path concatenates the values with leading commas, and stuff removes the
		// first comma.
		String p = "','+cast(" + pk + " as varchar(50))+','", l = "','+" + list + "+','";
		return "(stuff((select ','+cast(" + f + " as nvarchar(max))" + from + "charindex(" + p + "," + l
				+ ")>0 order by charindex(" + p + "," + l + ") for xml path(''),type).value('.','nvarchar(max)'),1,1,''))";
	}

	/**
	 * @return 左连接的取值字段.
	 */
	public String leftJoinSQLField() {
		// Must be paired with leftJoinSQLTable, which introduces the same alias.
		return alias() + "." + relationField;
	}

	/**
	 * @param t
	 *            本表别名.
	 * @return 左连接, 以空格开头.
	 */
	public String leftJoinSQLTable(String t) {
		// multiByComma is not consulted here.
		return " left join " + relationTable + " " + alias() + " on " + alias() + "." + relationPK + " = " + cd(t);
	}

	/**
	 * 关联字段不写入数据库, 返回承载者中的值.
	 */
	@Override
	public Object getValue(Carry c) {
		return CarryIO.getterRunner_ne(c, getKeyGetter_carry());
	}

}
