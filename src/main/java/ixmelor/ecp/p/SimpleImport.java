/*
 * Reads the first sheet of an uploaded workbook against a fixed header row. Each non-blank data
 * row is collected as titles().length strings, and report receives the rows only if dataCheck
 * found no problem in any of them. analysisCatch turns unreadable-file exceptions into
 * WrongExcelFormat and renders the message. DCU is a lookup helper for dataCheck: it resolves a
 * row's values against a table column by column, caching each query result per column and value.
 */
package ixmelor.ecp.p;

import ixmelor.ecp.a.ECC;
import ixmelor.ecp.common.ECR;
import ixmelor.ecp.common.EcologyDB;
import ixmelor.ecp.common.ExcelImporter;
import ixmelor.ecp.exception.WrongExcelFormat;
import ixmelor.mvc.carry.Page;
import ixmelor.txt.common.Information;
import ixmelor.txt.common.Logger;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.EmptyFileException;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.poifs.filesystem.OfficeXmlFileException;

/**
 * <pre>
 * 简单导入：第一个工作表，第1行为标题(须与titles()一致)，其后每行取titles().length列；
 * 每行先经dataCheck检查，有问题时返回全部问题，否则返回report(全部行)。
 * 上传的文件不能作为.xls读取时，以WrongExcelFormat拒绝。
 * </pre>
 */
public abstract class SimpleImport extends Import {

	/**
	 * @return Excel的列标题
	 */
	protected abstract String[] titles();

	/**
	 * 保存数据
	 * @return ""为成功，否则为提示文字
	 */
	protected abstract String report(List<String[]> datas);

	/**
	 * 检查一行数据，问题写入tMsg
	 */
	protected void dataCheck(String[] data, StringBuilder tMsg) {
	}

	@Override
	protected String analysis(HSSFSheet[] excelSheets) {
		String[] titles = titles();
		// An empty sheet array is rejected as a format error instead of failing on index 0.
		HSSFSheet sheet = excelSheets.length > 0 ? excelSheets[0] : null;
		if (sheet == null) throw new WrongExcelFormat("没有工作表;");
		// Headers are compared exactly and in order, and columns right of titles.length are
		// ignored. For example, with titles {A,B} and "b" in the second header cell, the error
		// names column 2.
		for (int k = 0; k < titles.length; k++)
			if (!titles[k].equals(ExcelImporter.getValue(sheet, 0, k, true)))
				throw new WrongExcelFormat("第1行第" + (k + 1) + "列的标题应为[" + titles[k] + "];");
		List<String[]> datas = new ArrayList<String[]>();
		StringBuilder msg = new StringBuilder();
		// getLastRowNum is zero-based and inclusive, so starting at 1 skips the header and still
		// reaches the last row.
		for (int r = 1; r <= sheet.getLastRowNum(); r++) {
			String[] data = new String[titles.length];
			boolean empty = true;
			// Each cell is stored and tested in one step; the row is empty only if every stored
			// value has length 0.
			for (int k = 0; k < titles.length; k++)
				empty &= (data[k] = ExcelImporter.getValue(sheet, r, k, true)).length() == 0;
			// 空行跳过
			if (empty) continue;
			StringBuilder tMsg = new StringBuilder();
			dataCheck(data, tMsg);
			// Rows are reported 1-based, e.g. index r=4 is shown as row 5. Rows with problems are
			// still added, but the return below decides.
			if (tMsg.length() > 0) msg.append("第").append(r + 1).append("行：").append(tMsg).append("<br/>");
			datas.add(data);
		}
		// One problem row blocks the whole import, so report never receives a partial set.
		return msg.length() > 0 ? msg.toString() : report(datas);
	}

	@Override
	protected Page analysisCatch(Exception e) {
		// 读不出.xls工作簿(非OLE2文件、.xlsx、空文件)即格式错误
		if (e instanceof IOException || e instanceof OfficeXmlFileException || e instanceof EmptyFileException) e = new WrongExcelFormat(e);
		// Logging failures are swallowed so that the user still gets a response.
		try {
			Logger.logException("导入失败", e);
		} catch (Exception le) {
		}
		// Format errors show their message with newlines turned into <br/>; other errors show
		// Information.exceptionInfo(e, 2).
		return Page.write(e instanceof WrongExcelFormat ? e.getMessage().replace("\n", "<br/>") : Information.exceptionInfo(e, 2));
	}

	/**
	 * <pre>
	 * 数据检查工具：按f的顺序以各列的值在表table中查找一行，取其主键(id)；
	 * 值为空的列跳过，找到多行时试下一列。
	 * </pre>
	 * @param <T> 主键值类型(String)
	 */
	public static class DCU<T> {
		private final T empty;
		private final String table;
		/**
		 * Each entry is {title used in messages, column name}, in the order f was called.
		 */
		private final List<String[]> fs = new ArrayList<String[]>();
		/**
		 * Cache keyed "index:value", e.g. "0:A1", so a value repeated across rows is queried only
		 * once per DCU instance.
		 */
		private final Map<String, List<String>> found = new HashMap<String, List<String>>();

		/**
		 * @param empty 没有找到时v()的返回值
		 * @param table 查找的表
		 */
		public DCU(T empty, String table) {
			this.empty = empty;
			this.table = table;
		}

		/**
		 * 增加一个查找列
		 * @param title 提示中的列名
		 */
		public DCU<T> f(String title, Enum<?> column) {
			// column + "" stores the enum's toString as the column name.
			fs.add(new String[] { title, column + "" });
			return this;
		}

		/**
		 * 按各列的值(与f的顺序对应)检查，找不到唯一一行时写入提示
		 */
		public void x(StringBuilder tMsg, String... values) {
			// Returns without writing anything at the first non-empty value with exactly one
			// match. Otherwise, for values ("X","") where X matches nothing, the hint is
			// [Code:X]不存在;. When every value is empty, all titles are listed, e.g.
			// [Code/Name]未填写;.
			StringBuilder m = new StringBuilder();
			for (int k = 0; k < fs.size() && k < values.length; k++) {
				if (!ECR.hasCondition(values[k])) continue;
				int n = ids(k, values[k]).size();
				if (n == 1) return;
				m.append("[").append(fs.get(k)[0]).append(":").append(values[k]).append("]").append(n == 0 ? "不存在;" : "存在" + n + "个;");
			}
			if (m.length() == 0) {
				for (String[] f : fs) m.append(m.length() == 0 ? "[" : "/").append(f[0]);
				m.append("]未填写;");
			}
			tMsg.append(m);
		}

		/**
		 * @return 按各列的值找到的唯一一行的主键，找不到时为构造时的empty
		 */
		@SuppressWarnings("unchecked")
		public T v(String... values) {
			// Same order as x: the first non-empty value with exactly one match wins, and missing
			// or ambiguous values move on to the next column.
			for (int k = 0; k < fs.size() && k < values.length; k++) {
				if (!ECR.hasCondition(values[k])) continue;
				List<String> ids = ids(k, values[k]);
				if (ids.size() == 1) return (T) ids.get(0);
			}
			return empty;
		}

		private List<String> ids(int k, String value) {
			// The column index in the key keeps equal values from different columns apart.
			String key = k + ":" + value;
			List<String> ids = found.get(key);
			if (ids != null) return ids;
			ids = new ArrayList<String>();
			try (Connection c = EcologyDB.jdbc().connection();
					PreparedStatement s = c.prepareStatement("select " + ECC.PK + " from " + table + " where " + fs.get(k)[1] + " = ?")) {
				s.setString(1, value);
				ResultSet rs = s.executeQuery();
				while (rs.next()) ids.add(rs.getString(1));
			} catch (Exception e) {
				// A query failure is rethrown unchecked and aborts the current check.
				throw new RuntimeException(e);
			}
			// Empty results are cached too, so a value that is missing is not queried again.
			found.put(key, ids);
			return ids;
		}
	}

}
