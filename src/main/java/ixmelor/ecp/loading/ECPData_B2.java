package ixmelor.ecp.loading;

import ixmelor.ecp.ECPExecuter;
import ixmelor.mvc.carry.Page;
import ixmelor.mvc.i.Loading;
import ixmelor.mvc.loading.PageData;
import ixmelor.txt.common.Logger;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Works like ECPData_B, but also copies String, Integer and Double request attributes and logs
 * each step.
 */
public class ECPData_B2 implements Loading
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
		
		//override=true
		Enumeration<String> paramKeys = request.getParameterNames();
		// Parameters are mapped with override on, so they replace any value already stored.
		while(paramKeys.hasMoreElements())
		{
			String key = paramKeys.nextElement();
			String[] value = request.getParameterValues(key);
			Logger.log(new StringBuilder("[RP]").append(key).append("-").append(Arrays.toString(value)).toString());
			if(value==null)
				continue;
			if(value.length>1)
				ECPRequestDataMapping(executer,key,value,true);
			else if(value.length>0)
				ECPRequestDataMapping(executer,key,value[0],true);
		}
		
		//override=false
		Enumeration<String> attributenames = request.getAttributeNames();
		// Attributes are mapped with override off, so they only fill names not already present,
		// and parameter values take precedence. Other attribute types are skipped.
		while(attributenames.hasMoreElements())
		{
			String key = attributenames.nextElement();
			Object value = request.getAttribute(key);
			Logger.log(new StringBuilder("[RA]").append(key).append("-").append(value).toString());
			if(value instanceof String||value instanceof Integer||(value!=null&&value.getClass().getName().equals(int.class.getName())))
			{
				String str = String.valueOf(value);
				ECPRequestDataMapping(executer,key,str,false);
			}
			else if(value instanceof Double||(value!=null&&value.getClass().getName().equals(double.class.getName())))
			{
				double d = ((Double)value).doubleValue();
				// toPlainString avoids exponent notation, so 1.0E10 becomes "10000000000" rather
				// than "1.0E10".
				BigDecimal bd = BigDecimal.valueOf(d);
				String str = bd.toPlainString();
				ECPRequestDataMapping(executer,key,str,false);
			}
		}
		
		return executer;
	}
	
	private static void ECPRequestDataMapping(ixmelor.mvc.i.Executer executer,String matchingName,Object value,boolean override)
	{
		if(!(executer instanceof ECPExecuter))
			return;
		ECPExecuter ecp = (ECPExecuter)executer;
		if(value instanceof String[])
		{
			if(override||!ecp.rpsContains(PageData.cutBack(matchingName)))
			{
				Logger.log(new StringBuilder("[ERPS]").append(matchingName).append("-").append(ixmelor.json.common.JSONSwitcher.toJSON((String[])value)).toString());
				ecp.rpsSet(PageData.cutBack(matchingName),(String[])value);
			}
			// The first array element also feeds the single-value store, under its own override
			// check.
			if(((String[])value).length>0&&(override||!ecp.rpContains(PageData.cutBack(matchingName))))
			{
				Logger.log(new StringBuilder("[ERP]").append(matchingName).append("-").append(((String[])value)[0]).toString());
				ecp.rpSet(PageData.cutBack(matchingName),((String[])value)[0]);
			}
		}
		else if(override||!ecp.rpContains(PageData.cutBack(matchingName)))
		{
			Logger.log(new StringBuilder("[ERP]").append(matchingName).append("-").append(String.valueOf(value)).toString());
			ecp.rpSet(PageData.cutBack(matchingName),String.valueOf(value));
		}
	}

	@Override
	public Page breakingPage()
	{
		throw new ixmelor.c.exception.ExecuteFail("ECP Data Loading Fail.");
	}
}
