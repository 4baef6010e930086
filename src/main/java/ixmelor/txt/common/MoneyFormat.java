/*
 * Formats a double as money text with thousands commas and two fraction digits, rounding by the
 * static Round mode and Unit step. It also serves as an Executer whose list page writes the
 * formatted n, and as a table-column method that reads the first '+'-separated parameter.
 */
package ixmelor.txt.common;

import ixmelor.ecp.carry.tableString.TableColumnMethod;
import ixmelor.ecp.common.ECR;
import ixmelor.mvc.a.Executer;
import ixmelor.mvc.carry.Page;

import java.math.BigDecimal;

public class MoneyFormat extends Executer{
	public static final String Round_Lower = "Lower";
	public static final String Round_Half = "Half";
	public static final String Round_Upper = "Upper";
	public static String Round = Round_Half;
	public static double Unit = 0.01;
	public static TableColumnMethod inTableString(String moneyColumn){
		TableColumnMethod method = new TableColumnMethod("tableString", MoneyFormat.class, new String[]{moneyColumn});
		return method;
	}
	public String tableString(String s,String params){
		return toMoneyFormat(ECR.toNumber(params.split("[+]")[0], double.class).doubleValue());
	}
	public static String toMoneyFormat(double d){
		d = !Double.isInfinite(d)&&!Double.isNaN(d)?d:0D;
		String[] moneyString = new BigDecimal(d).toPlainString().split("[.]");
		// For Unit 0.01 this is "00", the digits used when d has no fraction part.
		String decimalString = new BigDecimal(1/Unit).toPlainString().substring(1);
		boolean out = false;
		if(moneyString.length>1){
			// The tiny addition lets a fraction stored just under a hundredth, like 0.12999…,
			// still truncate to the intended digits.
			double doubleValue = (ECR.toNumber(new StringBuilder("0.").append(moneyString[1]).toString(), double.class).doubleValue() + 0.0000001);
			// Upper adds one Unit whenever d is not a multiple of Unit, Half adds it when the
			// remainder is at least half a Unit, and Lower adds nothing, so digits are truncated.
			// Example: -25478.1199 gives about 0.1199001, whose remainder of about 0.0099 is at
			// least 0.005, so it becomes 0.1299 and the digits are "12".
			if((Round.equals(Round_Upper)&&BigDecimal.valueOf(d).remainder(BigDecimal.valueOf(Unit)).signum()!=0)||
					(Round.equals(Round_Half)&&(doubleValue%Unit)>=Unit/2)
					) doubleValue += Unit;
			if(doubleValue>1){ // 小数自动进一
				out = true;
			}
			char[] decimal = new BigDecimal(doubleValue).toPlainString().toCharArray();
			decimalString = new String(new char[]{decimal[2],decimal[3]});
		}
		char[] integer;
		// After a carry, the integer part is rebuilt from d moved one away from zero, and the two
		// digits come from "1.00…".
		if(out){
			integer = new BigDecimal(d < 0 ? d - 1 : d + 1).toPlainString().split("[.]")[0].toCharArray();
		}else{
			integer = moneyString[0].toCharArray();
		}
		String integerString = "";
		int commaNum = 0;
		// Walking right to left, a comma goes in before every fourth character; the minus sign
		// counts too, so "-123" becomes "-,123", which replaceAll below restores. "-25478" gives
		// "-25,478".
		for(int k=integer.length-1;k>=0;k--){
			if(commaNum>2){
				integerString = new StringBuilder(",").append(integerString).toString();
				commaNum = 0;
			}
			commaNum++;
			integerString = new StringBuilder(String.valueOf(integer[k])).append(integerString).toString();
		}
		return new StringBuilder(String.valueOf(integerString.replaceAll("-,", "-"))).append(".").append(decimalString).toString();
	}
	
	
	
	// The executer PageKey
	public static String PageKey = "_MF";
	public String pageKey(){ return PageKey; }
	public Page[] pages() { return null; }
	private String n;
	public String getN() {return n;}
	public void setN(String n) {this.n = n;}
	public Page list(){
		return Page.write(toMoneyFormat(ECR.toNumber(n, double.class).doubleValue()));
	}
	public static void main(String[] args){
		MoneyFormat format = new MoneyFormat();
		format.n = "-25478.1199";
		System.out.println(format.list().getURL());
	}
}
