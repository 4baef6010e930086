/*
 * Computes attendance results for a set of people over a date range and replaces the stored
 * results for that range, allowing one run at a time per loaded class through a static flag. x()
 * claims the flag, widens the range with xBegin and xEnd, and calls _x. _x cleans the person ids
 * and builds three lookups: each person's work day per date chosen through person, department or
 * company groups, clock records grouped by attendance day, and existing result rows. It then calls
 * the abstract per-day _x for every person and day and hands the collected rows to db(). Logging
 * happens only while writeLog is set.
 */
package ixmelor.esm.att.x;

import ixmelor.db.common.SQL;
import ixmelor.db.i.CMD;
import ixmelor.db.i.DataSet;
import ixmelor.eca.a.EcologyCMD_Trans;
import ixmelor.ecp.carry.ec.hrm.HR;
import ixmelor.ecp.carry.html.X;
import ixmelor.ecp.common.ECR;
import ixmelor.ecp.common.EcologyDB;
import ixmelor.esm.att.c.b.ACI;
import ixmelor.esm.att.c.b.Group;
import ixmelor.esm.att.c.b.WorkDay;
import ixmelor.esm.att.c.d.AttData;
import ixmelor.esm.att.c.d.AttX;
import ixmelor.json.common.JSONSwitcher;
import ixmelor.time.carry.Day;
import ixmelor.time.carry.Time;
import ixmelor.time.common.Calendar;
import ixmelor.txt.common.Logger;
import ixmelor.txt.sc.RK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class AttXRunner {

    /**
     * Outcome of x(): Finish after the rows were written, Repeat when another run held the flag so
     * nothing was done, Exception when any Throwable was caught.
     */
    public static enum Result {
        Finish,
        Repeat,
        Exception}

    /**
     * Shared by all instances and subclasses; set only inside the class-wide lock in x() and
     * cleared there on success or failure, volatile so the unlocked clearing is seen by the next
     * caller.
     */
    private static volatile boolean running = false;

    /**
     * Gates both log helpers; _x switches it off for runs over 30 people, and it stays off on this
     * instance afterwards.
     */
    private boolean writeLog = false;

    public boolean isWriteLog() {
        return writeLog;
    }
    /**
     * Returns this so it can be chained before x().
     */
    public AttXRunner setWriteLog(boolean writeLog) {
        this.writeLog = writeLog;
        return this;
    }

    /**
     * Concatenating with an empty string turns null into the text null before Logger.hiddenBox
     * receives it.
     */
    protected String hiddenBox(Object msg){
        return Logger.hiddenBox("" + msg);
    }
    /**
     * Both log helpers return immediately when writeLog is false, so callers may build message
     * text that is never written.
     */
    protected void xLog(Object msg){
        if(!this.writeLog) return;
        Logger.log(msg);
    }
    protected void xLogException(Object msg,Throwable e){
        if(!this.writeLog) return;
        Logger.logException(msg,e);
    }

    /**
     * 考勤统计
     *
     * @param begin 开始统计日期
     * @param end 结束统计日期
     * @param psns 统计的人员
     * @return 统计结果
     */
    public Result x(Day begin,Day end,String psns) {

        // 检查是否可以统计
        xLog("<b>准备统计数据</b>|是否可以统计[" + !running + "]");
        // Test and set happen under the same lock, so of two concurrent callers only one sees
        // false; the other returns Repeat without touching the flag, and the running job keeps it.
        synchronized(AttXRunner.class) {
            if(running) {
                return Result.Repeat;
            }
            running = true;
        }

        try {

            // 格式化开始结束时间
            Day xBegin = xBegin(begin, end, psns);
            // Both hooks receive the caller's original begin and end, not each other's result.
            Day xEnd = xEnd(begin, end, psns);

            xLog(
                "开始统计"
                + "|Begin>" + X.cs(xBegin+"","#f00",true)
                + "(" + begin + ")"
                + "|End>" + X.cs(xEnd+"","#f00",true)
                + "(" + end + ")"
                + "|Psns>" + hiddenBox(psns)
            );

            // 执行统计
            _x(xBegin,xEnd,psns);
            // 统计完成
            running = false;
            // The flag is cleared before returning so the next call is not refused.
            return Result.Finish;
        } catch (Throwable e) {
            // Any Throwable, including the RuntimeException db() raises after a rollback, clears
            // the flag and is logged, then reported as Exception instead of being rethrown.
            running = false;
            xLogException("数据统计出错",e);
        }

        return Result.Exception;
    }

    /**
     * Default start is the first day of begin's month, so a request starting on the 17th
     * recomputes and rewrites the month from the 1st.
     */
    protected Day xBegin(Day begin,Day end,String psns) {
        return Calendar.beginOfMonth(begin);
    }

    /**
     * 结束统计日期
     * <p>
     * 默认结束时间为今天或昨天
     * </p>
     */
    protected Day xEnd(Day begin,Day end,String psns) {

        Day today = Day.today();
        Day yesterday = Calendar.timeBack(today);

        // 如果结束时间在今天以后
        if(Day.testOrder(yesterday,end) > 0) {
            // 如果已经到了考勤结束的时间，则进行今天的考勤统计
            if(Time.testOrder(Time.toTime("6:0"),Time.now()) > -1) {
                // testOrder(a,b) is positive when a precedes b, the same sense the day loops use.
                // An end of today or later is therefore capped at today once the clock reaches
                // 6:00, and at yesterday before that; an earlier end is kept. This 6:00 is fixed
                // and does not follow AttDataSplitTime.
                return today;
            }
            // 否则进行昨天的考勤统计
            return yesterday;
        }

        // 否则按照期望时间统计
        return end;
    }

    /**
     * Inner class, so it is created through a runner instance. Person keys come from the HR query
     * in mappingCalendar; calendarMapping holds, per person, the work day picked for each date
     * string, and a date without any match has no entry.
     */
    public class CalendarInformation {
        public Map<String,String> p2n;
        public Map<String,String> p2d;
        public Map<String,String> p2c;
        public Map<String,Group> groupMapping;
        public Map<String,Map<String,WorkDay>> calendarMapping;
        public CalendarInformation() {
            super();
            // 用户-用户名
            p2n = new HashMap<String,String>();
            // 用户-部门
            p2d = new HashMap<String,String>();
            // 用户-分部
            p2c = new HashMap<String,String>();
            // 组id-组
            groupMapping = new HashMap<String,Group>();
            // 用户-日期字符串-日期对象
            calendarMapping = new HashMap<String,Map<String,WorkDay>>();
        }
    }
    /**
     * Loads every group ordered by relationLevel ascending, their work days between begin and end
     * inclusive, and HR rows for psns, then resolves each person's work day per date. Later groups
     * overwrite earlier ones in the company, department and person maps. An id listed in several
     * groups therefore ends up with the last one in the sorted list, the one with the highest
     * relationLevel.
     */
    public CalendarInformation mappingCalendar(Day begin,Day end,String psns) {

        CalendarInformation calendarInfo = new CalendarInformation();

        CMD db = EcologyDB.db();

        // 组id-日期字符串-工作日期对象
        Map<String,Map<String,WorkDay>> workdayMapping = new HashMap<String,Map<String,WorkDay>>();
        // 分部id-组
        Map<String,Group> groupByCpy = new HashMap<String,Group>();
        // 部门id-组
        Map<String,Group> groupByDept = new HashMap<String,Group>();
        // 用户id-组
        Map<String,Group> groupByPsn = new HashMap<String,Group>();

        // 按关联级别排序的全部组
        List<Group> groups = SQL.list(db,
                Group.Keys.relationLevel + " asc",
                Group.class
        );
        SQL.orm_Collection(groups,Group.Keys.ranges.key(),db);
        for(Group group:groups) {
            calendarInfo.groupMapping.put(group.getId(),group);
            workdayMapping.put(group.getId(),new HashMap<String,WorkDay>());
            if(true) {
                // Target lists are comma-separated ids; only pieces accepted by hasCondition are
                // registered, for company, department and person alike.
                for(String cpy:ECR.ns(group.getToCpy()).split(",")) {
                    if(ECR.hasCondition(cpy)) {
                        groupByCpy.put(cpy,group);
                    }
                }
            }
            if(true) {
                for(String dept:ECR.ns(group.getToDept()).split(",")) {
                    if(ECR.hasCondition(dept)) {
                        groupByDept.put(dept,group);
                    }
                }
            }
            if(true) {
                for(String psn:ECR.ns(group.getToPsn()).split(",")) {
                    if(ECR.hasCondition(psn)) {
                        groupByPsn.put(psn,group);
                    }
                }
            }
        }

        // 日期-工作日
        for(WorkDay workDay:SQL.list(db,WorkDay.class,new String[]{
                SQL.cd.in(
                        WorkDay.Keys.group,
                        SQL.collection2IDs(
                                workdayMapping.keySet()
                        )
                ),
                db.specially().toDate("t." + WorkDay.Keys.calendar_) + ">=" + db.specially().toDate(SQL.sql.sv(begin)),
                db.specially().toDate("t." + WorkDay.Keys.calendar_) + "<=" + db.specially().toDate(SQL.sql.sv(end))
        })) {

            String group = workDay.getGroup().getId();
            // Rows whose group was not loaded are skipped, so the get below never returns null.
            if(!workdayMapping.containsKey(group)) {
                continue;
            }

            String d;
            // The date is re-rendered through Day so its text matches the t.toString() keys of the
            // day loop; an unparsable date drops the row.
            try {
                d = Day.toDay(workDay.getCalendar_()) + "";
            } catch (Exception e) {
                continue;
            }
            workdayMapping.get(group).put(d,workDay);
        }



        // 用户-部门
        DataSet ds = SQL.select(
                "select "
                + HR.pk() + " p"
                + "," + HR.Keys.subCompanyID1 + " c"
                + "," + HR.Keys.departmentID + " d"
                + "," + HR.Keys.lastName + " n"
                + " from " + HR.table()
                + " where " + SQL.cd.in(HR.pk(),psns)
                ,db
        );
        // Only ids found in HR get entries, and the p2d and p2c keys decide who is resolved here
        // and who is computed in _x.
        while(ds.next()) {
            String p = ds.get("p");
            calendarInfo.p2d.put(p,ds.get("d"));
            calendarInfo.p2c.put(p,ds.get("c"));
            calendarInfo.p2n.put(p,ds.get("n"));
        }

        // 按人员、部门、分部的优先顺序匹配每日工作日
        Day t = Calendar.timeBack(begin);
        // Starts one day before begin and steps forward before use, so begin through end are each
        // visited once. With begin on the 1st and end on the 3rd, t takes the 1st, 2nd and 3rd and
        // stops when it equals end. An end before begin visits nothing.
        while(Day.testOrder(t,end) > 0) {

            t = Calendar.timeForward(t);
            String ts = t.toString();

            for(String p:calendarInfo.p2d.keySet()) {

                // Every HR person gets a map even with no work days, so later lookups by person do
                // not return null.
                if(!calendarInfo.calendarMapping.containsKey(p)) {
                    calendarInfo.calendarMapping.put(p,new HashMap<String,WorkDay>());
                }

                // Person group first, then department, then company; the first group with a work
                // day for this date wins. A person-level group lacking that date does not block
                // the department or company group.
                if(
                    calendarMapping(p,p,ts,calendarInfo,groupByPsn,workdayMapping)
                    ||
                    calendarMapping(p,calendarInfo.p2d.get(p),ts,calendarInfo,groupByDept,workdayMapping)
                    ||
                    calendarMapping(p,calendarInfo.p2c.get(p),ts,calendarInfo,groupByCpy,workdayMapping)
                ){
                    continue;
                }
            }
        }



        // The summary text is assembled even when writeLog is off; xLog then drops it.
        if(true) {
            StringBuilder allHiddenBox = new StringBuilder();
            for(String p:calendarInfo.calendarMapping.keySet()) {
                StringBuilder psnHiddenBox = new StringBuilder();
                for(String d:calendarInfo.calendarMapping.get(p).keySet()) {
                    psnHiddenBox
                    .append("[" + d + "]")
                    .append(hiddenBox(JSONSwitcher.toJSON(calendarInfo.calendarMapping.get(p).keySet())))
                    ;
                }
                allHiddenBox
                .append("[" + calendarInfo.p2n.get(p) + "(" + p + ")]")
                .append(hiddenBox(psnHiddenBox))
                ;
            }
            xLog("工作日历就绪：" + hiddenBox(allHiddenBox));
        }

        return calendarInfo;
    }

    /**
     * 工作日历映射，协助工作日历系统获得用户-日期-工作日命令表
     *
     * @param p 用户id
     * @param key 组池子的索引
     * @param dayString 日期字符串
     * @param calendarInfo 工作日历信息
     * @param groupMapping 组池子
     * @param workdayMapping 组-日期字符串-工作日命令
     * @return 当日用户是否有相应的工作日命令
     */
    private boolean calendarMapping(
        String p
        ,String key
        ,String dayString
        ,CalendarInformation calendarInfo
        ,Map<String,Group> groupMapping
        ,Map<String,Map<String,WorkDay>> workdayMapping
    ) {

        // A null department or company id finds nothing here, because the maps only hold ids taken
        // from split strings.
        Group g = groupMapping.get(key);
        if(g == null) {
            return false;
        }

        Map<String,WorkDay> wdm = workdayMapping.get(g.getId());
        if(wdm == null) {
            return false;
        }

        WorkDay wd = wdm.get(dayString);
        if(wd==null) {
            return false;
        }

        // The person's map must already exist; mappingCalendar's day loop creates it before
        // calling.
        calendarInfo.calendarMapping.get(p).put(dayString,wd);
        return true;

    }

    /**
     * Clock records per person and attendance day. dsp is the split time deciding which day a
     * punch belongs to, zeroSecond says whether seconds are dropped, and miniAttDay is the
     * earliest day records were loaded for.
     */
    public class AttDataInformation {
        public Map<String,Map<String,List<AttData>>> attDataMapping;
        public Day miniAttDay;
        public Time dsp;
        public boolean zeroSecond = true;
        public AttDataInformation(Day miniAttDay,Time dsp,boolean zeroSecond){
            super();
            attDataMapping = new HashMap<String, Map<String,List<AttData>>>();
            this.miniAttDay = miniAttDay;
            this.dsp = dsp;
            this.zeroSecond = zeroSecond;
        }
        /**
         * Reads settings: the split time stays 6:00 when the AttDataSplitTime lookup or its
         * parsing throws, and seconds are zeroed unless AttDataZeroSecond is exactly N.
         */
        public AttDataInformation(Day miniAttDay) {
            super();
            attDataMapping = new HashMap<String, Map<String,List<AttData>>>();
            Time dsp = Time.toTime("6:00");
            try {
                dsp = Time.toTime(ACI.v("AttDataSplitTime"));
            } catch (Exception e) {
            }
            boolean zeroSecond = !("N".equals(ACI.v("AttDataZeroSecond")));
            this.miniAttDay = miniAttDay;
            this.dsp = dsp;
            this.zeroSecond = zeroSecond;
        }
    }
    /**
     * Loads clock records from the day before miniDay to the day after end; the extra day at each
     * side lets the split-time shift move a punch into or out of the range.
     */
    public AttDataInformation mappingAttData(Day begin,Day end,String psns) {

        CMD db = EcologyDB.db();

        // 最小查询日期
        Day miniDay = begin;
        // For each group the latest Work day before begin is found, and the earliest of those is
        // taken. If one group's last is the 28th and another's the 30th, miniDay is the 28th. No
        // rows or any failure keeps begin.
        try {
            miniDay = Day.toDay(
                SQL.select(
                    SQL.sql.array(
                        "select min(" + db.specially().toDate("t.x") + ") x"
                        + " from ("
                        +   "select max(s."+WorkDay.Keys.calendar_+") x,s."+WorkDay.Keys.group
                        +   " from "+WorkDay.table()+" s"
                        +   " where s."+WorkDay.Keys.restType+" = ?"
                        +   " and " + db.specially().toDate("s."+WorkDay.Keys.calendar_) + " < " + db.specially().toDate(SQL.sql.sv(begin))
                        +   " group by s."+WorkDay.Keys.group
                        + ") t"
                        ,WorkDay.RestType.Work
                    )
                    ,db
                )
                .get()
            );
        } catch (Exception e1) {
        }

        AttDataInformation attInfo = new AttDataInformation(miniDay);

        for(AttData attData:SQL.list(db,AttData.class,new String[]{
            SQL.cd.in(AttData.Keys.psn, psns),
            db.specially().toDate(AttData.Keys.day_+"") + ">=" + db.specially().toDate(SQL.sql.sv(Calendar.timeBack(miniDay))),
            db.specially().toDate(AttData.Keys.day_+"") + "<=" + db.specially().toDate(SQL.sql.sv(Calendar.timeForward(end)))
        })) {

            try {
                // Records without a person are skipped.
                if(!ECR.hasCondition(attData.getPsn())) continue;
                String p = attData.getPsn();

                // 用户考勤打卡池子
                Map<String,List<AttData>> mappingList;
                if(!attInfo.attDataMapping.containsKey(p)) {
                    attInfo.attDataMapping.put(p,new HashMap<String,List<AttData>>());
                }
                mappingList = attInfo.attDataMapping.get(p);

                Day day = Day.toDay(attData.getDay_());
                Time time = Time.toTime(attData.getTime_());
                // The truncation is written back onto the record, so later users of it see the
                // time without seconds.
                if(attInfo.zeroSecond) {
                    time.setSecond(0);
                }
                attData.setTime_(time+"");

                // 按分割时间把打卡归入前一天或后一天
                if(
                    Time.testOrder(attInfo.dsp,Time.toTime("12:0")) > 0
                    && Time.testOrder(time,attInfo.dsp) > 0
                ) {
                    // With the split at 6:00, a punch at 03:00 counts for the previous day and one
                    // at 07:00 stays. With a split of 20:00, a 22:00 punch moves to the next day.
                    // A split of exactly 12:00, or a punch equal to the split, never shifts.
                    day = Calendar.timeBack(day);
                } else if(
                    Time.testOrder(attInfo.dsp,Time.toTime("12:0")) < 0
                    && Time.testOrder(attInfo.dsp,time) > 0
                ) {
                    day = Calendar.timeForward(day);
                }

                // Same Day.toString format as the calendar keys, so both lookups can be joined by
                // date string.
                String d = day.toString();
                List<AttData> attDataList;
                if(!mappingList.containsKey(d)) {
                    attDataList = new ArrayList<AttData>();
                    mappingList.put(d,attDataList);
                }
                attDataList = mappingList.get(d);
                attDataList.add(attData);
            } catch (Exception e) {
                continue;
            }

        }

        if(true) {
            StringBuilder allAttText = new StringBuilder();
            for(String p:attInfo.attDataMapping.keySet()) {
                StringBuilder psnAttText = new StringBuilder();
                for(String d:attInfo.attDataMapping.get(p).keySet()) {
                    psnAttText
                    .append("[" + d + "]")
                    .append(hiddenBox(JSONSwitcher.toJSON(attInfo.attDataMapping.get(p).keySet())))
                    ;
                }
                allAttText
                .append("[" + p + "]")
                .append(hiddenBox(psnAttText))
                ;
            }
            xLog("工作日历就绪：" + hiddenBox(allAttText));
        }

        return attInfo;

    }

    /**
     * 工作历史映射，协助考勤统计系统获得用户-日期-范围-统计记录表
     *
     * <p>
     * 用来查表获取一个人已有的统计记录<br/>
     * </p>
     */
    public Map<String,Map<String,Map<String,AttX>>> mappingHistory(Day begin,Day end,String psns){

        // Returns person, then date, then range id to the stored result row; if two rows share all
        // three, the later one read replaces the earlier. Rows without a person or range id, or
        // with an unparsable date, are skipped, though a skipped range can leave an empty date
        // map.
        CMD db = EcologyDB.db();

        Map<String,Map<String,Map<String,AttX>>> mappingMap = new HashMap<String,Map<String,Map<String,AttX>>>();

        for(AttX x:SQL.list(db,AttX.class,new String[]{
                SQL.cd.in(
                        AttX.Keys.psn,
                        psns
                ),
                db.specially().toDate(AttX.Keys.calendar_ + "") + ">=" + db.specially().toDate(SQL.sql.sv(begin)),
                db.specially().toDate(AttX.Keys.calendar_ + "") + "<=" + db.specially().toDate(SQL.sql.sv(end))
        })) {

            String p = x.getPsn();
            if(!ECR.hasCondition(p)) continue;
            // 用户池
            Map<String,Map<String,AttX>> mappingP;
            if(!mappingMap.containsKey(p)) {
                mappingP = new HashMap<String,Map<String,AttX>>();
                mappingMap.put(p,mappingP);
            }
            mappingP = mappingMap.get(p);

            // 日期池
            String d;
            try {
                d = Day.toDay(x.getCalendar_()) + "";
            } catch (Exception e) {
                continue;
            }
            Map<String,AttX> mappingPD;
            if(!mappingP.containsKey(d)) {
                mappingPD = new HashMap<String,AttX>();
                mappingP.put(d,mappingPD);
            }
            mappingPD = mappingP.get(d);

            // 范围池
            String rangeID = x.getRange_().getId();
            if(!ECR.hasCondition(rangeID)) continue;
            mappingPD.put(rangeID,x);

        }

        return mappingMap;

    }


    /**
     * Turns the raw comma list into a set of trimmed all-digit ids, so duplicates, blanks and ids
     * such as 12a disappear. The re-joined set is passed to every load and to the delete.
     */
    protected void _x(Day begin,Day end,String psnsFrom) {

        // 去重+去空
        Set<String> psnSet = new HashSet<String>();
        for(String str:ECR.ns(psnsFrom).split(",")) {
            if(ECR.hasCondition(str) && isPsnId(str.trim())) {
                psnSet.add(str.trim());
            }
        }
        if(psnSet.size() > 30) {
            xLog("本次统计超过30人数，不再记录计算过程；");
            this.writeLog = false;
        }
        String psns = SQL.collection2IDs(psnSet);

        CalendarInformation calendarInfo = mappingCalendar(begin,end,psns);
        AttDataInformation attDataInfo = mappingAttData(begin,end,psns);
        Map<String,Map<String,Map<String,AttX>>> historyMap = mappingHistory(begin,end,psns);

        List<AttX> xs = new ArrayList<AttX>();

        // Only people found in HR are computed, while the delete in db() covers every cleaned id,
        // so an id missing from HR loses its stored rows in the range and gets none back.
        for(String p:calendarInfo.p2c.keySet()) {

            StringBuilder logger = new StringBuilder();

            Day t = Calendar.timeBack(begin);
            // 迟到次数
            int lateTimes = 0;
            // 上次的dayString
            String lastDay = null;

            // Same inclusive walk as in mappingCalendar, once per person.
            while(Day.testOrder(t, end) > 0) {
                t = Calendar.timeForward(t);
                _x(xs,p,t,lateTimes,lastDay,calendarInfo,attDataInfo,historyMap);
            }
        }

        // All rows are written together after every person is done, so an exception during
        // computation leaves the stored results unchanged.
        db(xs,begin,end,psns);

        return;
    }

    /**
     * Called once per person per day from begin to end. Implementations append rows to xs, which
     * db() later inserts, and receive the same lookup objects on every call.
     */
    protected abstract void _x(List<AttX> xs,String p,Day t,int lateTimes,String lastDay,CalendarInformation c,AttDataInformation a,Map<String,Map<String,Map<String,AttX>>> h);

    /**
     * True only for a non-empty string of digits; Character.isDigit also accepts digits from other
     * scripts.
     */
    private static boolean isPsnId(String s) {
        if(s.isEmpty()) return false;
        for(int i = 0; i < s.length(); i++) {
            if(!Character.isDigit(s.charAt(i))) return false;
        }
        return true;
    }

    /**
     * Deletes existing results for these people with calendar dates in begin..end inclusive and
     * writes xs in their place, inside one transaction.
     */
    protected void db(List<AttX> xs,Day begin,Day end,String psns) {

        // 事务开始
        EcologyCMD_Trans cmd = new EcologyCMD_Trans();
        cmd.begin();
        cmd.isThrow = true;
        try {

            // The delete uses the same ids and inclusive date range as the loads, so rows for days
            // or ranges no longer produced are removed.
            SQL.edit(SQL.sql.array(
                "delete from " + AttX.table()
                + " where 1=1 and " + SQL.cd.and(new String[] {
                    SQL.cd.in(
                        AttX.Keys.psn,
                        psns
                    ),
                    cmd.specially().toDate(AttX.Keys.calendar_ + "") + ">=" + cmd.specially().toDate(SQL.sql.sv(begin)),
                    cmd.specially().toDate(AttX.Keys.calendar_ + "") + "<=" + cmd.specially().toDate(SQL.sql.sv(end))
                })
            ),cmd);
            // Each row gets a fresh id from RK.rk() just before its insert, overwriting any id
            // already set on the object.
            for(AttX x:xs) SQL.insert(x.setId(RK.rk()),cmd);

            // 事务提交
            cmd.end(true);
        } catch (Exception e) {
            // On failure the transaction is rolled back, logged and rethrown as RuntimeException,
            // which x() turns into Result.Exception.
            cmd.isThrow = false;
            // 事务回滚
            cmd.end(false);
            xLogException("Att X Running DB Fail",e);
            throw new RuntimeException(e);
        }

    }

}
