package ixmelor.esm.att.x;

import ixmelor.esm.att.c.b.Group;
import ixmelor.esm.att.c.b.Range;
import ixmelor.esm.att.c.b.WorkDay;
import ixmelor.esm.att.c.d.AttX;
import ixmelor.time.carry.Day;

import java.util.List;
import java.util.Map;

/**
 * Default runner: emits one result record per range of the group whose workday applies to the
 * person on that day.
 */
public class IxmelorDefaultAttXRunner extends AttXRunner {

    @Override
    protected void _x(List<AttX> xs,String p,Day t,int lateTimes,String lastDay,CalendarInformation c,AttDataInformation a,Map<String,Map<String,Map<String,AttX>>> h){

        String ts = t.toString();

        // The person's map exists for every id in p2c, because the calendar loop created it for
        // each HR row. A date with no work day for the person gives no record.
        WorkDay workDay = c.calendarMapping.get(p).get(ts);
        if(workDay == null) return;
        Group group = c.groupMapping.get(workDay.getGroup().getId());
        List<Range> ranges = group.getRanges();
        for(Range range:ranges) {

            String rangeID = range.getId();

            // Date fields come from t, while company and department come from the HR lookup made
            // at the start of the run.
            AttX x = new AttX()
                    // 所属年
                    .setYear_(t.getYear())
                    // 所属月
                    .setMonth_(t.getMonth())
                    // 第几日
                    .setDay_(t.getDay())
                    // 日期格式化（日期类型存储）
                    .setCalendar_(ts)
                    // 分部
                    .setCpy(c.p2c.get(p))
                    // 部门
                    .setDept(c.p2d.get(p))
                    // 人员
                    .setPsn(p)
                    // 工作日
                    .setWorkDay_(workDay)
                    // 时段、班次
                    .setRange_(range).setGroup_(group)
                    ;
            xs.add(x);
        }

    }

}
