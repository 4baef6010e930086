/*
 * Limits attendance queries by the viewing user. Unless the user id is 1 or the user holds one of
 * the configured manager roles, x adds an in-filter on the given person column. isRoles matches
 * roles by name or mark, then checks the user's role memberships.
 */
package ixmelor.esm.att.x;

import ixmelor.db.common.SQL;
import ixmelor.db.i.CMD;
import ixmelor.db.i.DataSet;
import ixmelor.ecp.carry.ec.hrm.HR;
import ixmelor.ecp.carry.em.DayPicker;
import ixmelor.ecp.carry.tableString.TableSQL;
import ixmelor.ecp.common.EcologyDB;
import ixmelor.esm.att.c.b.ACI;

import weaver.hrm.User;

/**
 * 考勤数据权限控制
 */
public class DPM {

    /**
     * 获取考勤管理员所拥有的角色<br/>
     * 未配置时使用默认角色名称
     *
     * @return 角色名称，逗号分隔
     */
    public static String rn() {
        // Used only when the AttManagerRole lookup throws; a configured value may list several
        // roles, which the callers split on commas.
        String rn = "考勤管理员";
        try {
            rn = ACI.v("AttManagerRole");
        } catch (Exception e) {
        }
        return rn;
    }

    /**
     * 非管理员只能查看自己及下属的数据
     *
     * @param U 用户对象
     * @param sq 动态脚本
     * @param k 人员字段名称
     */
    public static void x(User U,TableSQL sq,String k) {
        // User 1 and role holders see everything. Others get the ids SQL.subKeys returns by
        // following HR's managerID column from this user, plus their own id.
        if(U.getUID() != 1 && !isRoles(U,DPM.rn().split(","))) {
            sq.addWhere_in(
                k
                ,SQL.subKeys(
                    U.getUID()+""
                    ,HR.table()
                    ,HR.pk()
                    ,HR.Keys.managerID + ""
                    ,EcologyDB.db()
                ) + "," + U.getUID()
            );
        }
    }
    /**
     * Same filter for a column given as an enum constant.
     */
    public static void x(User U,TableSQL sq,Enum<?> k) {
        if(U.getUID() != 1 && !isRoles(U,DPM.rn().split(","))) {
            sq.addWhere_in(
                k
                ,SQL.subKeys(
                    U.getUID()+""
                    ,HR.table()
                    ,HR.pk()
                    ,HR.Keys.managerID + ""
                    ,EcologyDB.db()
                ) + "," + U.getUID()
            );
        }
    }

    /**
     * 查找用户是否拥有指定角色
     *
     * @param U 用户对象
     * @param rolesNames 角色名称或角色标识
     * @return 是否拥有其中任一角色
     */
    protected final static boolean isRoles(User U,String... rolesNames) {

        CMD db = EcologyDB.db();

        // 拼接角色名称
        StringBuilder roleName = new StringBuilder();
        // Names A and B become A','B, and the role ids found are joined the same way; this is the
        // text the in (?) placeholders receive.
        boolean isFirst = true;
        for(String name : rolesNames) {
            if(isFirst) {
                isFirst = false;
            } else {
                roleName.append(",");
            }
            roleName.append(name);
        }

        DataSet roles = SQL.select(
            SQL.sql.array(
                "Select Id,RolesName,RolesMark From Hrmroles"
                + " Where 1!=1"
                + " or (RolesName in (?) and " + db.specially().isNotNull("RolesName") + ")"
                + " or (RolesMark in (?) and " + db.specially().isNotNull("RolesMark") + ")"
                ,roleName.toString().replaceAll(",","','")
                ,roleName.toString().replaceAll(",","','")
            )
            , db
        );
        DataSet relation = SQL.select(
            SQL.sql.array(
                "Select id From Hrmrolemembers"
                + " Where Resourceid = ? And Roleid In (?)"
                ,U.getUID() + ""
                ,roles.concat("id","','")
            )
            , db
        );
        // Any membership row in one of the found roles is enough.
        if(relation.size() > 0) {
            return true;
        }
        return false;
    }


    public static void main(String[] args) {
        Object s = new DayPicker("k")
        ;
        System.out.println(s);
    }

}
