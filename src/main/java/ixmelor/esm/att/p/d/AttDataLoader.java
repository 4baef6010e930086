/*
 * Copies punch records from an external attendance database into AttData, either for today when
 * run as a scheduled job or for any day range through load(). It reads card numbers and check
 * times in a window around the range and maps each card number to a person through the HR code
 * field. It then inserts all the records in one transaction.
 */
package ixmelor.esm.att.p.d;

import ixmelor.db.common.SQL;
import ixmelor.db.i.DataSet;
import ixmelor.eca.a.EcologyCMD_Trans;
import ixmelor.ecp.carry.ec.hrm.HR;
import ixmelor.ecp.common.EcologyDB;
import ixmelor.esm.att.c.b.ACI;
import ixmelor.esm.att.c.d.AttData;
import ixmelor.time.carry.Day;
import ixmelor.time.carry.Time;
import ixmelor.time.common.Calendar;
import ixmelor.time.exception.WrongTimeFormat;
import ixmelor.txt.common.Logger;
import ixmelor.txt.sc.RK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import weaver.interfaces.schedule.BaseCronJob;

/** 从源数据表中同步考勤数据 */
public class AttDataLoader extends BaseCronJob{
	public void execute() {
		Day today = Day.today();
		load(today , today);
	}
	public static void load(Day b , Day e){
		Logger.log("开始检索考勤数据[从<b>" + b + "</b>到<b>" + e + "</b>]");
		String zkdb = ACI.v("AttDataDB");
		Logger.log("目标数据源名称[" + zkdb + "]-SQL:");
		// The window runs from 06:00:00 on the day given by Calendar.timeBack(b) to 06:00:00 on
		// the day given by Calendar.timeForward(e), and both bounds are inclusive.
		DataSet ds = SQL.select(SQL.sql.array("select u.badgenumber c,k.checktime t from checkinout k left join userinfo u on u.userid = k.userid where k.checktime >= cast(? as datetime) and k.checktime <= cast(? as datetime)" , Calendar.timeBack(b) + " 06:00:00" , Calendar.timeForward(e) + " 06:00:00") , EcologyDB.db(zkdb));
		Logger.log(SQL.LastSQL);
		Logger.log("获得数据<b>" + ds.size() + "</b>条");
		if(ds.size()<1) {
			Logger.log("未取得打卡数据，同步中止；");
			return;// 未获得数据
		}
		List<AttData> ads = new ArrayList<AttData>();
		// 卡号与人员ID的对应关系
		String acf = ACI.v("AttCodeField");
		// When several people share a code, the last one read wins. A code with no person maps to
		// null, which leaves psn empty on the record.
		Map<String, String> mapping = new HashMap<String, String>();
		DataSet hrs = SQL.select(SQL.sql.array("select " + acf + " c," + HR.pk()+" p from " + HR.table()), EcologyDB.db());
		while(hrs.next()) mapping.put(hrs.get("c"), hrs.get("p"));

		while(ds.next()){// 转为本系统数据
			Time t;
			try { t = Time.toTime(ds.get("t")); } catch (WrongTimeFormat ee) { continue;/*跳过无法解析的时间*/}
			String c = ds.get("c");
			AttData ad = new AttData()
				.setCode(c)
				.setType_(AttData.Type.Syn4ZK + "")
				.setDay_(t.getDay() + "")
				.setTime_(t + "")
				.setPsn(mapping.get(c))
			;
			ads.add(ad);
		}
		EcologyCMD_Trans tcmd = new EcologyCMD_Trans();
		tcmd.begin();tcmd.isThrow = true;
		try{
			tcmd.begin();
			// Each record gets a new key, so a punch that was synced before is inserted again.
			// Either all inserts commit or the whole batch is rolled back.
			for(AttData a : ads) SQL.insert(a.setId(RK.rk()) , tcmd);
			tcmd.end(true);
			Logger.log("写入数据成功，开始统计；");
		} catch (Exception e1) {
			Logger.logExceptionAndSQL("打卡数据写入失败;",e1);
			tcmd.isThrow = false;
			tcmd.end(false);
		}
	}
}
