/*
 * Builds one string of three newline-separated SELECT statements over a single table: a full
 * listing, a lookup by id, and a LIKE search on the value and display columns.
 */
package ixmelor.eca.common;

public class WorkFlowBrowser {

	private WorkFlowBrowser() {}
	
	/**
	 * 拼接下拉框用SQL语句
	 * @param id	ID字段
	 * @param text 	选项设定值字段
	 * @param desc 	选项显示文字字段
	 * @param table 表名
	 * @param cd 	搜索条件
	 */
	public static String buildSQL( final String id , final String text , final String desc , final String table , final String cd ) {
		// cd is appended unchanged after each WHERE, so it must start with a connective such as
		// "and x=1"; the second statement takes one bind value (id), the third takes two (text
		// pattern, then desc pattern).
		return new StringBuilder().append( "Select " ).append( id ).append( " , " ).append( text ).append( " , " ).append( desc ).append( " from " ).append( table ).append( " where 1=1 " ).append( cd ).append( "\n" )
								  .append( "Select " ).append( text ).append( " , " ).append( desc ).append( " from " ).append( table ).append( " where " ).append( id ).append( " = ? " ).append( cd ).append( "\n" )
								  .append( "Select " ).append( id ).append( " , " ).append( text ).append( " , " ).append( desc ).append( " from " ).append( table ).append( " where ( " ).append( text ).append( " like ? or " ).append( desc ).append( " like ? ) " ).append( cd )
								  .toString();
	}
	
}
