/*
 * Persistent record of one ECA execution, stored in table Ixmelor_ECA_EL through the ECC base.
 * primaryKey gives id and keyLinks lists the other columns. All values are strings, and each
 * setter returns the object so that calls can be chained.
 */
package ixmelor.eca.carry;

import ixmelor.c.a.KeyLink;
import ixmelor.c.carry.ValueField;
import ixmelor.c.exception.CarryIOFail;
import ixmelor.ecp.a.ECC;

import java.util.List;

public class EL4ECA extends ECC {
    static {
        // Runs on class load. createTable is called with true for this class, and a false result
        // throws CarryIOFail, which makes the class fail to initialize, so no log object can be
        // used unless the table step succeeds.
        if(!createTable(EL4ECA.class, true)) throw new CarryIOFail("Data Base Table Create Fail.");
    }
    
    /*
     * 编号
     */
    private String id;
    public String getId() {return id;}
    public EL4ECA setId(String id) {this.id = id; return this;}
    /*
     * 执行时间
     */
    private String executeTime;
    /**
     * executeTime and executeDay are plain strings; no format is enforced here.
     */
    public String getExecuteTime() {return executeTime;}
    public EL4ECA setExecuteTime(String executeTime) {this.executeTime = executeTime; return this;}
    /*
     * 执行日期
     */
    private String executeDay;
    public String getExecuteDay() {return executeDay;}
    public EL4ECA setExecuteDay(String executeDay) {this.executeDay = executeDay; return this;}
    /*
     * 执行类型
     */
    private String ecaClass;
    public String getEcaClass() {return ecaClass;}
    public EL4ECA setEcaClass(String ecaClass) {this.ecaClass = ecaClass; return this;}
    /*
     * 执行标识
     */
    private String instanceKey;
    public String getInstanceKey() {return instanceKey;}
    public EL4ECA setInstanceKey(String instanceKey) {this.instanceKey = instanceKey; return this;}
    /*
     * 执行流程编号
     */
    private String workflowID;
    public String getWorkflowID() {return workflowID;}
    public EL4ECA setWorkflowID(String workflowID) {this.workflowID = workflowID; return this;}
    /*
     * 执行请求编号
     */
    private String requestID;
    public String getRequestID() {return requestID;}
    public EL4ECA setRequestID(String requestID) {this.requestID = requestID; return this;}
    /*
     * 上节点编号
     */
    private String nodeLastID;
    public String getNodeLastID() {return nodeLastID;}
    public EL4ECA setNodeLastID(String nodeLastID) {this.nodeLastID = nodeLastID; return this;}
    /*
     * 当前节点编号
     */
    private String nodeThisID;
    public String getNodeThisID() {return nodeThisID;}
    public EL4ECA setNodeThisID(String nodeThisID) {this.nodeThisID = nodeThisID; return this;}
    /*
     * 下节点编号
     */
    private String nodeNextID;
    public String getNodeNextID() {return nodeNextID;}
    public EL4ECA setNodeNextID(String nodeNextID) {this.nodeNextID = nodeNextID; return this;}
    /*
     * 执行结果
     */
    private String executeResult;
    public String getExecuteResult() {return executeResult;}
    public EL4ECA setExecuteResult(String executeResult) {this.executeResult = executeResult; return this;}
    /*
     * 结果信息
     */
    private String message;
    public String getMessage() {return message;}
    public EL4ECA setMessage(String message) {this.message = message; return this;}

    @Override
    public void keyLinks(List<KeyLink> keyLinks) {
        // Every field except id is listed here; id is supplied by primaryKey instead.
        keyLinks.add(ValueField.c2d("executeTime"));  
        keyLinks.add(ValueField.c2d("executeDay"));  
        keyLinks.add(ValueField.c2d("ecaClass"));  
        keyLinks.add(ValueField.c2d("instanceKey"));  
        keyLinks.add(ValueField.c2d("workflowID"));  
        keyLinks.add(ValueField.c2d("requestID"));  
        keyLinks.add(ValueField.c2d("nodeLastID"));  
        keyLinks.add(ValueField.c2d("nodeThisID"));  
        keyLinks.add(ValueField.c2d("nodeNextID"));  
        keyLinks.add(ValueField.c2d("executeResult"));  
        // Only message gets 4000 places; the others keep what c2d gives them.
        keyLinks.add(ValueField.c2d("message").setPlaces(4000));
    }
    @Override
    public ValueField primaryKey() {
        return ValueField.c2d("id");
    }
    @Override
    public String tableName() {
        return "Ixmelor_ECA_EL";
    }
    
    public static void main(String[] args) {
        // Prints the SQL Server create statement for this table. Calling main initializes the
        // class first, so the static createTable step also runs before anything is printed.
        System.out.println(createTableSQLServer(EL4ECA.class));
    }
}
