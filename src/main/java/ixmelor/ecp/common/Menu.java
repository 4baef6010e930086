package ixmelor.ecp.common;

import ixmelor.ecp.carry.eb.MoreMenu;
import ixmelor.ecp.carry.html.form.Form;
import ixmelor.txt.sc.RK;

/**
 * 一个菜单实例类，提供了几个默认的实例菜单
 */
public class Menu {
	private Menu(){}
	/**
	 * 查询按钮
	 * @param form 需要提交的表单
	 * @param to 提交的目标
	 * @return 查询按钮对象
	 */ 
	public static MoreMenu Select(Form form , String to){
		return new MoreMenu("搜索" , new StringBuilder("javascript:").append(form.getKey()).append("Submit('").append(to).append("');").toString());
	}
	/**
	 * 查询按钮
	 * @param formKey 需要提交的表单标识符
	 * @param to 提交的目标
	 * @return 查询按钮对象
	 */ 
	public static MoreMenu Select(String formKey , String to){
		return new MoreMenu("搜索" , new StringBuilder("javascript:").append(formKey).append("Submit('").append(to).append("');").toString());
	}
	/**
	 * 查询按钮
	 * @param form 需要提交的表单
	 * @return 查询按钮对象
	 */ 
	public static MoreMenu Select(Form form){
		return new MoreMenu("搜索" , new StringBuilder("javascript:").append(form.getKey()).append("Submit();").toString());
	}
	/**
	 * 查询按钮
	 * @param formKey 需要提交的表单标识符
	 * @return 查询按钮对象
	 */ 
	public static MoreMenu Select(String formKey){
		return new MoreMenu("搜索" , new StringBuilder("javascript:").append(formKey).append("Submit();").toString());
	}
	
	/**
	 * 重置按钮
	 * @return 重置按钮对象
	 */ 
	public static MoreMenu Reset(){
		return new MoreMenu("重置" , "javascript:_E.editer.reset();");
	}
	/**
	 * 重置后重新搜索按钮
	 * @param formKey 需要提交的表单标识符
	 * @return 重新搜索按钮对象
	 */ 
	public static MoreMenu Reselect(String formKey){
		return new MoreMenu("重新搜索" , new StringBuilder("javascript:_E.editer.reset();parent.").append(formKey).append("Submit();").toString());
	}
	
	/**
	 * 表格文字信息导出按钮
	 * @return 导出按钮对象
	 */
	public static MoreMenu TableStringExport(){
		return new MoreMenu("导出","javascript:ECPTableStringExpoter()" , "_self");
	}
	
	public static MoreMenu create(String t , String jsm){
		return new MoreMenu(t,new StringBuilder("javascript:").append(jsm).toString());
	}
	
	public static void main(String[] args) {
		System.out.println(RK.rk(11));
	}
}
