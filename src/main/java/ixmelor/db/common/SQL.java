/*
 * Static SQL helpers for the data layer. select and edit record each statement in LastSQL and an
 * optional per-thread recorder, then pass it to a CMD. Small builders produce quoted values,
 * conditions, marker placeholders and comma lists. For carriers, columns() and from() derive the
 * select list, the table aliased t with any left joins, and the bare column names; list(), one()
 * and synch() feed these to select and DataSet.toCarryList, while insert and update write the same
 * columns through value(). orm_Carry and orm_Collection load related carriers in batched queries
 * and set them back by primary key.
 */
package ixmelor.db.common;

import ixmelor.c.CarryIO;
import ixmelor.c.a.KeyLink;
import ixmelor.c.carry.RelationKey;
import ixmelor.c.carry.SubCarry;
import ixmelor.c.exception.CarryIOFail;
import ixmelor.c.i.Carry;
import ixmelor.db.exception.NoData;
import ixmelor.db.i.CMD;
import ixmelor.db.i.DataSet;
import ixmelor.ecp.common.EcologyDB;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * SQL 工具: 执行语句, 拼写条件与取值, 以及承载者(Carry)与数据表之间的读写.<br/>
 * 承载者的查询以别名 t 读取其表: t.主键, t.字段..., 关联字段以其 key 为列名.
 */
public final class SQL {

	private SQL() {
	}

	/**
	 * 最后执行的SQL.
	 */
	public static String LastSQL;

	/**
	 * 为 true 时, 下一条语句不记录(LastSQL 与记录器), 随后复位.
	 */
	public static boolean _CLEANLASTSQLRECORD = false;

	/**
	 * A per-thread list that exists only between SQLRecorderBegin and SQLRecorderEnd; recording on
	 * one thread does not affect others.
	 */
	private static final ThreadLocal<List<String>> recorder = new ThreadLocal<List<String>>();

	/**
	 * 记录SQL: LastSQL 及当前线程的记录器.
	 */
	public static void LastSQL(String tSQL) {
		// The flag suppresses exactly one recording and then clears itself; it is a single static
		// shared by all threads.
		if (_CLEANLASTSQLRECORD) {
			_CLEANLASTSQLRECORD = false;
			return;
		}
		LastSQL = tSQL;
		List<String> r = recorder.get();
		if (r != null)
			r.add(tSQL);
	}

	/**
	 * 开始记录当前线程执行的SQL.
	 */
	public static void SQLRecorderBegin() {
		recorder.set(new ArrayList<String>());
	}

	/**
	 * 结束记录, 返回记录到的SQL.
	 */
	public static List<String> SQLRecorderEnd() {
		List<String> r = recorder.get();
		// remove drops the ThreadLocal entry so that the thread stops recording; End without a
		// Begin returns an empty list.
		recorder.remove();
		return r == null ? new ArrayList<String>() : r;
	}

	/*
	 * 执行
	 */
	public static DataSet select(CharSequence tSQL, CMD cmd) {
		String s = tSQL.toString();
		LastSQL(s);
		// When the CMD needs column names, buildKeys parses them from the SQL text.
		return cmd.needSelectKeys() ? cmd.SQLRunner_select(s, buildKeys(s).toArray(new String[0]))
				: cmd.SQLRunner_select(s);
	}

	/**
	 * 空语句不执行, 返回 true.
	 */
	public static boolean edit(String tSQL, CMD cmd) {
		// Blank or null SQL counts as success without being recorded or reaching the CMD.
		if (tSQL == null || tSQL.trim().length() == 0)
			return true;
		LastSQL(tSQL);
		return cmd.SQLRunner_edit(tSQL);
	}

	public static boolean hasTable(String tableName, CMD cmd) {
		// True when the dialect's table-existence query returns any row.
		return select(cmd.specially().hasTable(tableName), cmd).size() > 0;
	}

	/**
	 * 由查询语句的字段列表得出列名(别名, 或 . 之后的部分), 如 "select t.id k ,t.name from" 得 [k, name].
	 */
	public static List<String> buildKeys(String tSQL) {
		List<String> keys = new ArrayList<String>();
		// Keywords are tested on the lower-cased copy, while column names are cut from the
		// original so that their case is kept.
		String s = tSQL, l = s.toLowerCase();
		int depth = 0, begin = -1;
		boolean quote = false;
		for (int k = 0; k < s.length(); k++) {
			char c = s.charAt(k);
			// Commas and keywords inside quotes or parentheses are ignored, so "select f(a,b) x,
			// 'a,b' y from" yields x and y.
			if (c == '\'')
				quote = !quote;
			if (quote || (depth += c == '(' ? 1 : c == ')' ? -1 : 0) != 0)
				continue;
			if (begin < 0) {
				if (word(l, k, "select")) {
					// 6 is the length of "select"; with distinct, the start moves past that word
					// so that it does not become part of the first column.
					begin = k + 6;
					if (l.substring(begin).trim().startsWith("distinct "))
						begin = l.indexOf("distinct", begin) + 8;
				}
			} else if (c == ',' || word(l, k, "from")) {
				keys.add(key(s.substring(begin, k)));
				// The first top-level from ends the list; a from inside a subquery is never
				// examined, because depth is non-zero there.
				if (c != ',')
					return keys;
				begin = k + 1;
			}
		}
		// Without a from, the rest of the text becomes the last column.
		if (begin >= 0)
			keys.add(key(s.substring(begin)));
		return keys;
	}

	/** l 的 k 处是否为单词 w. */
	private static boolean word(String l, int k, String w) {
		// Whole-word test: the neighbours must not be letters, digits or underscores, so selected
		// or fromDate do not match.
		return l.startsWith(w, k) && (k == 0 || !id(l.charAt(k - 1)))
				&& (k + w.length() >= l.length() || !id(l.charAt(k + w.length())));
	}

	private static boolean id(char c) {
		return Character.isLetterOrDigit(c) || c == '_';
	}

	private static String key(String field) {
		String f = field.trim();
		// An expression ending in a parenthesis is kept whole. Otherwise the last word is used,
		// minus any prefix before its last dot, e.g. "t.id k" gives k and "t.name" gives name.
		// Backticks, double quotes and square brackets are then removed.
		if (!f.endsWith(")")) {
			String[] ws = f.split("\\s+");
			f = ws[ws.length - 1];
			f = f.substring(f.lastIndexOf('.') + 1);
		}
		return f.replaceAll("[`\"\\[\\]]", "");
	}

	/**
	 * 原样写入的SQL片段(不加引号), 用于 {@link sql#array(CharSequence, Object...)}.
	 */
	public static Object __(String rawSql) {
		// The wrapper marks the text so that array() inserts it without quotes.
		return new Raw(rawSql);
	}

	private static final class Raw {
		private final String s;

		private Raw(String s) {
			this.s = s;
		}

		@Override
		public String toString() {
			return s;
		}
	}

	/**
	 * 取值.
	 */
	public static class sql {

		/**
		 * 字符串值: 'v'; null 为 null. 值中的单引号不转义.
		 */
		public static String sv(Object v) {
			// Any non-null value is quoted, numbers included, e.g. 5 gives '5'.
			return v == null ? "null" : "'" + v + "'";
		}

		/**
		 * 依次以 sv(参数) 替换 ?; SQL.__(x) 原样替换.
		 */
		public static String array(CharSequence tSQL, Object... params) {
			if (params == null || params.length == 0)
				return tSQL.toString();
			StringBuilder s = new StringBuilder();
			int p = 0;
			for (char c : tSQL.toString().toCharArray()) {
				// Placeholders beyond the number of params stay as ?, and the text is scanned
				// character by character without regard to quotes. E.g. array("a=? and b=?", 1,
				// __("now()")) gives a='1' and b=now().
				if (c == '?' && p < params.length) {
					Object v = params[p++];
					s.append(v instanceof Raw ? v : sv(v));
				} else
					s.append(c);
			}
			return s.toString();
		}

		public static String string(StringBuilder sb, Object v) {
			return sb.append(sv(v)).toString();
		}

	}

	/**
	 * 条件.
	 */
	public static class cd {

		/**
		 * key=value; key 可为 "id !" 得 id !='v'.
		 */
		public static String equals(Object key, Object value) {
			return key + "=" + sql.sv(value);
		}

		/**
		 * @param ignoreEmpty
		 *            true: 值为null或空时返回 "", 由 and/or 略去.
		 */
		public static String equals(Object key, Object value, boolean ignoreEmpty) {
			// An empty string, or an object whose string form is empty, is dropped; other values,
			// including "0", are kept.
			if (ignoreEmpty && (value == null || "".equals(String.valueOf(value))))
				return "";
			return equals(key, value);
		}

		/**
		 * (a and b ...), 略去空的条件; 全空为 1=1.
		 */
		public static String and(String... parts) {
			return join(" and ", parts);
		}

		/**
		 * (a or b ...), 略去空的条件; 全空为 1=1.
		 */
		public static String or(String... parts) {
			return join(" or ", parts);
		}

		private static String join(String by, String... parts) {
			StringBuilder s = new StringBuilder();
			for (String p : parts)
				if (p != null && p.trim().length() > 0)
					s.append(s.length() > 0 ? by : "").append(p);
			// A single condition is also wrapped, e.g. and("a=1", "", null) gives (a=1).
			return s.length() > 0 ? "(" + s + ")" : "1=1";
		}

		/**
		 * key in ('a','b',...), ids 以逗号分隔.
		 */
		public static String in(Object key, String ids) {
			// E.g. in("t.id", "1,2") gives t.id in ('1','2'); spaces around the commas stay inside
			// the quotes.
			return key + " in (" + sql.sv(String.valueOf(ids).replace(",", "','")) + ")";
		}

	}

	/**
	 * 关联标记: 在SQL中以承载者的 key 占位, 之后以值替换.
	 */
	public static class RM {

		private static final String B = ":::::::RM-", E = ":::::::";

		public static String k(String key) {
			return B + key + E;
		}

		public static Set<String> ks(String tSQL) {
			Set<String> ks = new LinkedHashSet<String>();
			// The match between the markers is lazy, so several markers on one line are found
			// separately; duplicates collapse in the set.
			Matcher m = Pattern.compile(Pattern.quote(B) + "(.*?)" + Pattern.quote(E)).matcher(tSQL);
			while (m.find())
				ks.add(m.group(1));
			return ks;
		}

		public static String v(String tSQL, Map<String, String> values) {
			for (String k : ks(tSQL))
				tSQL = tSQL.replace(k(k), values.get(k) == null ? "" : values.get(k));
			return tSQL;
		}

	}

	/*
	 * 工具
	 */
	/**
	 * 以逗号连接: a,b,c.
	 */
	public static String collection2IDs(Collection<?> c) {
		StringBuilder s = new StringBuilder();
		if (c != null)
			for (Object o : c)
				s.append(s.length() > 0 ? "," : "").append(o);
		return s.toString();
	}

	/**
	 * 从 table 中取 keyColumn 为 value(可逗号分隔多个)的 returnColumn, 多个以逗号连接; 无则为 "".
	 */
	public static String relation(Object value, String table, Object returnColumn, Object keyColumn, CMD cmd) {
		String t = table.trim();
		// A parenthesised subquery as table gets the alias t, since a derived table needs one.
		// Comma-separated values become separate quoted items, e.g. 1,2 gives in ('1','2'), and
		// the r values found are joined with commas.
		return select(sql.array("select " + returnColumn + " r from " + table
				+ (t.startsWith("(") && t.endsWith(")") ? " t" : "") + " where " + keyColumn + " in (?)",
				String.valueOf(value).replace(",", "','")), cmd).concat("r", ",");
	}

	public static String relation(Object value, String table, Object returnColumn, Object keyColumn) {
		return relation(value, table, returnColumn, keyColumn, EcologyDB.db());
	}

	/**
	 * ids 经 parentColumn 的全部下级(不含 ids 自身), 逗号连接.
	 */
	public static String subKeys(String ids, String table, String pkColumn, String parentColumn, CMD cmd) {
		// seen starts with the given ids, so they, and any cycle leading back to them, are never
		// reported or queried again.
		Set<String> seen = new LinkedHashSet<String>(), subs = new LinkedHashSet<String>();
		for (String id : ids.split(","))
			seen.add(id.trim());
		// Breadth-first, one query per level, stopping when a level finds no unseen id; e.g. 1
		// with children 2 and 3, where 2 has child 4, returns 2,3,4.
		for (String level = ids; level.length() > 0;) {
			StringBuilder next = new StringBuilder();
			for (String id : select(sql.array("select " + pkColumn + " k from " + table + " where " + parentColumn
					+ " in (?)", level.replace(",", "','")), cmd).getColumn("k"))
				if (seen.add(id)) {
					subs.add(id);
					next.append(next.length() > 0 ? "," : "").append(id);
				}
			level = next.toString();
		}
		return collection2IDs(subs);
	}

	/*
	 * 承载者
	 */
	/**
	 * 存储字段: 主键在前, 其后为 ValueField / SubCarry.
	 */
	private static List<KeyLink> columns(Carry c) {
		List<KeyLink> l = new ArrayList<KeyLink>();
		KeyLink pk = c.primaryKey();
		l.add(pk);
		for (KeyLink k : c.keyLinks())
			if (!k.outKey() && !k.noValue() && !k.getKey_database().equalsIgnoreCase(pk.getKey_database()))
				l.add(k);
		return l;
	}

	/**
	 * @return {字段, 表(别名t及左连接), 字段名}
	 */
	private static String[] from(Carry c) {
		// The third string holds the bare column names in select-list order, for the paging SQL.
		StringBuilder f = new StringBuilder(), t = new StringBuilder(c.tableName()).append(" t"),
				n = new StringBuilder();
		for (KeyLink k : columns(c)) {
			f.append(f.length() > 0 ? "," : "").append("t.").append(k.getKey_database());
			n.append(n.length() > 0 ? "," : "").append(k.getKey_database());
		}
		for (KeyLink k : c.keyLinks())
			if (k instanceof RelationKey) {
				RelationKey r = (RelationKey) k;
				if (RelationKey.RelationTableType.LeftJoin.equals(r.relationTableType())) {
					f.append(",").append(r.leftJoinSQLField());
					t.append(r.leftJoinSQLTable("t"));
				} else
					f.append(",").append(r.relationSQL("t"));
				// Each relation column is aliased with its Java key, so the result column carries
				// that name.
				f.append(" ").append(k.getKey());
				n.append(",").append(k.getKey());
			}
		return new String[] { f.toString(), t.toString(), n.toString() };
	}

	private static String where(String... conditions) {
		StringBuilder s = new StringBuilder();
		if (conditions != null)
			for (String c : conditions)
				if (c != null && c.trim().length() > 0)
					s.append(s.length() > 0 ? " and " : "").append("(").append(c).append(")");
		return s.length() > 0 ? s.toString() : "1=1";
	}

	/**
	 * 承载者的值: null 或 '值'(单引号转义; mysql 下反斜杠亦转义).
	 */
	private static String value(Object v, CMD cmd) {
		if (v == null)
			return "null";
		// Quotes are doubled, e.g. O'Neil becomes 'O''Neil'; every value, numbers included, is
		// written as a string literal.
		String s = String.valueOf(v).replace("'", "''");
		return "'" + ("mysql".equals(cmd.DataBaseType()) ? s.replace("\\", "\\\\") : s) + "'";
	}

	/**
	 * 承载者中 key(Java)对应的字段链接, 含主键.
	 */
	private static KeyLink link(Carry c, String key) {
		// Key links are searched before the primary key, ignoring case, and the first match wins.
		for (KeyLink k : c.keyLinks())
			if (k.getKey().equalsIgnoreCase(key))
				return k;
		if (c.primaryKey().getKey().equalsIgnoreCase(key))
			return c.primaryKey();
		throw new CarryIOFail("Key Not Found > [" + key + "] in " + c.getClass().getName());
	}

	private static String pkValue(Carry c) {
		// A null key gives the string "null", so callers that care test the raw value first.
		return String.valueOf(c.primaryKey().getValue(c));
	}

	public static <T> List<T> list(CMD cmd, Class<T> type) {
		return list(cmd, null, type);
	}

	/**
	 * @param conditions
	 *            以 and 连接, 可用别名 t.
	 */
	public static <T> List<T> list(CMD cmd, Class<T> type, String... conditions) {
		return list(cmd, null, type, conditions);
	}

	public static <T> List<T> list(CMD cmd, String orderBy, Class<T> type, String... conditions) {
		// A throwaway instance supplies the table and the key links; type must implement Carry and
		// have a no-argument constructor.
		String[] f = from((Carry) CarryIO.getInstance(type));
		return select("select " + f[0] + " from " + f[1] + " where " + where(conditions)
				+ (orderBy == null || orderBy.trim().length() == 0 ? "" : " order by " + orderBy), cmd).toCarryList(type);
	}

	/**
	 * 分页.
	 * 
	 * @param pi
	 *            页码, 从1开始.
	 * @param ps
	 *            每页行数.
	 */
	public static <T> List<T> list(CMD cmd, Class<T> type, int pi, int ps, String... conditions) {
		Carry c = (Carry) CarryIO.getInstance(type);
		String[] f = from(c);
		// The dialect builds the paging SQL from the fields, column names, key column, tables and
		// where clause; pi starts at 1.
		return select(cmd.specially().splitPage(f[0], f[2], c.primaryKey().getKey_database(), f[1], where(conditions),
				"", "", pi, ps), cmd).toCarryList(type);
	}

	/**
	 * 第一个符合条件的承载者; 没有时 isThrow 为 true 抛出 NoData, 否则为 null.
	 */
	public static <T> T one(CMD cmd, Class<T> type, boolean isThrow, String... conditions) {
		// All matching rows are loaded and only the first is kept.
		List<T> l = list(cmd, type, conditions);
		if (l.size() > 0)
			return l.get(0);
		if (isThrow)
			throw new NoData("[" + type.getName() + "] " + where(conditions));
		return null;
	}

	public static boolean insert(Carry c, CMD cmd) {
		StringBuilder k = new StringBuilder(), v = new StringBuilder();
		for (KeyLink l : columns(c)) {
			// Column names pass through washKey for the dialect, and the primary key value is
			// written like any other, so it must be set before the insert.
			k.append(k.length() > 0 ? "," : "").append(cmd.washKey(l.getKey_database()));
			v.append(v.length() > 0 ? "," : "").append(value(l.getValue(c), cmd));
		}
		return edit("insert into " + c.tableName() + " (" + k + ") values (" + v + ")", cmd);
	}

	/**
	 * 按主键更新全部字段.
	 */
	public static boolean update(Carry c, CMD cmd) {
		return update(c, cmd, true);
	}

	/**
	 * 按主键只更新 keys(Java key)所列字段.
	 */
	public static boolean update(Carry c, CMD cmd, String... keys) {
		return update(c, cmd, false, keys);
	}

	/**
	 * @param exclude
	 *            true: 更新 keys 以外的字段; false: 只更新 keys.
	 */
	public static boolean update(Carry c, CMD cmd, boolean exclude, String... keys) {
		Set<String> ks = new LinkedHashSet<String>();
		// keys are compared lower-cased against Java keys, not against database names.
		for (String k : keys)
			ks.add(k.toLowerCase());
		List<KeyLink> l = columns(c);
		StringBuilder s = new StringBuilder();
		// The primary key, always first in columns(), is skipped here and used only in the where
		// clause.
		for (KeyLink k : l.subList(1, l.size()))
			if (ks.contains(k.getKey().toLowerCase()) != exclude)
				s.append(s.length() > 0 ? "," : "").append(cmd.washKey(k.getKey_database())).append("=")
						.append(value(k.getValue(c), cmd));
		// With nothing to set, no statement runs and the call counts as success.
		if (s.length() == 0)
			return true;
		return edit("update " + c.tableName() + " set " + s + " where " + cmd.washKey(l.get(0).getKey_database())
				+ "=" + value(l.get(0).getValue(c), cmd), cmd);
	}

	/**
	 * 按主键从数据库重新读取承载者(原对象); 无主键或无数据时不变, 返回 false.
	 */
	public static boolean synch(Carry c, CMD cmd) {
		// A blank key also stops here, because pkValue of an empty value is the empty string.
		if (c == null || c.primaryKey().getValue(c) == null || "".equals(pkValue(c)))
			return false;
		String[] f = from(c);
		List<? extends Carry> l = select("select " + f[0] + " from " + f[1] + " where t."
				+ c.primaryKey().getKey_database() + "=" + value(c.primaryKey().getValue(c), cmd), cmd)
				.toCarryList(c.getClass());
		if (l.isEmpty())
			return false;
		for (KeyLink k : c.keyLinks())
			if (!k.noValue())
				try {
					CarryIO.setterRunner(c, k.getKeySetter_carry(), CarryIO.getterRunner(l.get(0), k.getKeyGetter_carry()));
				} catch (Exception e) {
					/* 无法设置的字段(如 null 到基本类型)略过 */
				}
		return true;
	}

	/**
	 * 读取子承载者(SubCarry): 以各承载者中子承载者的主键查出完整的子承载者并设置回去(查不到为 null).
	 */
	public static void orm_Carry(Collection<? extends Carry> list, String subCarryKey, CMD cmd) {
		// The link is resolved from the first non-null carrier and then reused for every carrier
		// in the list.
		SubCarry s = null;
		Map<String, List<Carry>> owners = new LinkedHashMap<String, List<Carry>>();
		for (Carry c : list) {
			if (c == null)
				continue;
			if (s == null)
				s = (SubCarry) link(c, subCarryKey);
			Object id = s.getValue(c);
			// A carrier with a null or empty foreign key is not touched and keeps whatever its
			// field holds.
			if (id != null && !"".equals(id.toString()))
				add(owners, id.toString(), c);
		}
		if (owners.isEmpty())
			return;
		Map<String, Carry> subs = new HashMap<String, Carry>();
		String pk = CarryIO.getInstance(s.getType()).primaryKey().getKey_database();
		// One query loads all referenced sub carriers; an id missing from the table sets null
		// below.
		for (Carry c : list(cmd, s.getType(), cd.in("t." + pk, collection2IDs(owners.keySet()))))
			subs.put(pkValue(c), c);
		for (Map.Entry<String, List<Carry>> e : owners.entrySet())
			for (Carry c : e.getValue())
				CarryIO.setterRunner_ne(c, s.getKeySetter_carry(), subs.get(e.getKey()));
	}

	public static void orm_Carry(Collection<? extends Carry> list, String subCarryKey) {
		orm_Carry(list, subCarryKey, EcologyDB.db());
	}

	public static void orm_Collection(Collection<? extends Carry> owners, String collectionKey, CMD cmd) {
		orm_Collection(null, owners, collectionKey, null, cmd);
	}

	public static void orm_Collection(Collection<? extends Carry> owners, String collectionKey) {
		orm_Collection(owners, collectionKey, EcologyDB.db());
	}

	/**
	 * 读取集合(Collection): 一对多(targetOwn)按目标中指向本承载者的字段, 多对多(fieldToKey)经关联表; 没有元素的承载者不设置.
	 * 
	 * @param subCondition
	 *            元素的附加条件, 可为 null.
	 */
	public static void orm_Collection(String orderBy, Collection<? extends Carry> owners, String collectionKey,
			String subCondition, CMD cmd) {
		ixmelor.c.carry.Collection l = null;
		Map<String, Carry> byId = new LinkedHashMap<String, Carry>();
		for (Carry c : owners) {
			if (c == null)
				continue;
			if (l == null)
				l = (ixmelor.c.carry.Collection) link(c, collectionKey);
			// Owners are indexed by their primary key string; of two owners with the same key,
			// only the later one is kept.
			byId.put(pkValue(c), c);
		}
		if (byId.isEmpty())
			return;
		Carry target = CarryIO.getInstance(l.getType());
		String ids = collection2IDs(byId.keySet());
		Map<String, List<Carry>> got = new LinkedHashMap<String, List<Carry>>();
		if (l.isTargetOwn()) {
			KeyLink o = link(target, l.getOwnerKeyInTarget());
			// One-to-many: elements whose back-reference column holds an owner id are grouped
			// under that reference's value.
			for (Carry t : list(cmd, orderBy, l.getType(), cd.in("t." + o.getKey_database(), ids), subCondition))
				add(got, String.valueOf(o.getValue(t)), t);
		} else {
			Map<String, List<String>> ownersOf = new LinkedHashMap<String, List<String>>();
			// Many-to-many: link rows are read first, mapping each target key to every owner that
			// lists it.
			DataSet d = select(sql.array("select l." + l.getLinkOwnerColumn() + " o,l." + l.getLinkTargetColumn() + " k from "
					+ l.getLinkTable() + " l where l." + l.getLinkOwnerColumn() + " in (?)", ids.replace(",", "','")), cmd);
			while (d.next())
				add(ownersOf, d.get("k"), d.get("o"));
			if (!ownersOf.isEmpty())
				for (Carry t : list(cmd, orderBy, l.getType(),
						cd.in("t." + target.primaryKey().getKey_database(), collection2IDs(ownersOf.keySet())), subCondition))
					for (String o : ownersOf.get(pkValue(t)))
						add(got, o, t);
		}
		// Only owners with at least one element get a new list; the others keep their field
		// unchanged.
		for (Map.Entry<String, List<Carry>> e : got.entrySet())
			if (byId.containsKey(e.getKey()))
				CarryIO.setterRunner_ne(byId.get(e.getKey()), l.getKeySetter_carry(), e.getValue());
	}

	/**
	 * Appends v to the list for k, creating the list on first use.
	 */
	private static <V> void add(Map<String, List<V>> m, String k, V v) {
		List<V> l = m.get(k);
		if (l == null)
			m.put(k, l = new ArrayList<V>());
		l.add(v);
	}

}
