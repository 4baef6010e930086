package ixmelor.ecp.loading;

import ixmelor.ecp.ECPExecuter;
import ixmelor.mvc.carry.Page;
import ixmelor.mvc.i.Loading;
import ixmelor.mvc.loading.PageData;

import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Copies every request parameter onto an ECPExecuter. Executers of other types are returned
 * unchanged.
 */
public class ECPData_B implements Loading
{
	@Override
	public boolean isRequird()
	{
		return true;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public ixmelor.mvc.i.Executer loading(ixmelor.mvc.i.Executer executer,HttpServletRequest request,HttpServletResponse response)
	{
		System.out.println("Loading ECP Data > ");
		System.out.println(executer.getClass().getName());
		
		Enumeration<String> paramKeys = request.getParameterNames();
		while(paramKeys.hasMoreElements())
		{
			String key = paramKeys.nextElement();
			String[] value = request.getParameterValues(key);
			if(value==null)
				continue;
			// A multi-valued parameter is stored as an array and its first value as a single
			// value. An empty array stores nothing.
			if(value.length>1)
				ECPRequestDataMapping(executer,key,value);
			else if(value.length>0)
				ECPRequestDataMapping(executer,key,value[0]);
		}
		
		return executer;
	}
	
	/**
	 * Values are stored under PageData.cutBack of the parameter name, not the raw name.
	 */
	private static void ECPRequestDataMapping(ixmelor.mvc.i.Executer executer,String matchingName,Object value)
	{
		if(!(executer instanceof ECPExecuter))
			return;
		ECPExecuter ecp = (ECPExecuter)executer;
		if(value instanceof String[])
		{
			ecp.rpsSet(PageData.cutBack(matchingName),(String[])value);
			if(((String[])value).length>0)
				ecp.rpSet(PageData.cutBack(matchingName),((String[])value)[0]);
		}
		else
			ecp.rpSet(PageData.cutBack(matchingName),String.valueOf(value));
	}

	@Override
	public Page breakingPage()
	{
		// Signals failure by throwing rather than by returning a page.
		throw new ixmelor.c.exception.ExecuteFail("ECP Data Loading Fail.");
	}
}
