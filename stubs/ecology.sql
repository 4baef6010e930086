-- Stands in for the host's database `ecology`: only the host tables and columns the project's SQL names, plus a small
-- sample (one subcompany, two departments, five people, one workflow in two versions with its form, a form mode on it and one request). Loaded by
-- stubs/mariadb.sh; table names are lower case (the server runs with lower_case_table_names=1).

create table hrmsubcompany (id int primary key, subcompanyname varchar(200), subcompanycode varchar(60), subcompanydesc varchar(200), canceled char(1));
create table hrmdepartment (id int primary key, supdepid int, departmentname varchar(200), departmentcode varchar(60), departmentmark varchar(200), canceled char(1), subcompanyid1 int);
create table hrmresource (id int primary key, lastname varchar(60), loginid varchar(60), workcode varchar(60), password varchar(100), departmentid int, subcompanyid1 int, managerid int, status int, email varchar(100));
create table hrmresourcemanager (id int primary key);
create table hrmroles (id int primary key, rolesname varchar(200), rolesmark varchar(200));
create table hrmrolemembers (id int auto_increment primary key, resourceid int, roleid int);
create table htmllabelindex (id int primary key, indexdesc varchar(400));
create table htmllabelinfo (indexid int, labelname varchar(400), languageid int, primary key (indexid, languageid));

create table workflow_type (id int primary key, typename varchar(200));
create table workflow_base (id int primary key, workflowname varchar(200), workflowtype int, formid int, doccategory varchar(60), activeversionid int);
create table workflow_bill (id int primary key, namelabel int, tablename varchar(100));
create table workflow_billfield (id int primary key, billid int, fieldname varchar(60), fieldlabel int, detailtable varchar(100), fielddbtype varchar(60), viewtype int);
create table workflow_selectitem (fieldid int, selectvalue int, selectname varchar(200));
create table workflow_nodebase (id int primary key, nodename varchar(200), isstart char(1), isend char(1));
create table workflow_flownode (workflowid int, nodeid int);
create table workflow_nodehtmllayout (id int auto_increment primary key, workflowid int, nodeid int, formid int, type int, isactive int, scripts longtext, syspath varchar(500), layoutname varchar(200));
create table workflow_requestbase (requestid int primary key, workflowid int, requestname varchar(400), requestmark varchar(100), creater int, currentnodeid int, currentnodetype int);
create table workflowactionset (id int auto_increment primary key, actionname varchar(200), workflowid int, nodeid int, nodelinkid int, ispreoperator int, actionorder int, interfaceid varchar(200), interfacetype int, isused int);
create table actionsetting (id int auto_increment primary key, actionname varchar(200), actionclass varchar(400), actionshowname varchar(200));
create table workflow_addinoperate (id int auto_increment primary key, objid int, isnode int, workflowid int, customervalue varchar(400), type int, ispreadd varchar(10), isnewsap int, istriggerreject int);
create table modeinfo (id int primary key, modename varchar(200), modedesc varchar(400), formid int, isdelete int);
create table imagefile (imagefileid int primary key, imagefilename varchar(400), filerealpath varchar(1000), iszip int, isencrypt int, filesize int);
create table docdetail (id int primary key, docstatus int, maincategory int, subcategory int, seccategory int, doctype int, doclangurage int, docreplyable int, replydocid int, ownerid int,
	doccreatedate varchar(10), doccreatetime varchar(20), doccreaterid int, docdepartmentid int, doclastmoddate varchar(10), doclastmodtime varchar(20), doclastmoduserid int, parentids varchar(400));
create table docimagefile (id int primary key, docid int, imagefileid int, imagefilename varchar(400), docfiletype int);

-- the sample workflow's form (bill -12): main table and its detail table 1
create table formtable_main_12 (id int auto_increment primary key, requestid int, sqr int, jkje decimal(15,2), jkyy varchar(400), zt int);
create table formtable_main_12_dt1 (id int auto_increment primary key, mainid int, fyxm varchar(200), je decimal(15,2));

-- project tables that no code of the project creates (the host's installer sets them up)
create table ixmelor_att_data (id varchar(255) primary key, psn varchar(255), code varchar(255), day_ varchar(255), time_ varchar(255), type_ varchar(255), requestid varchar(255));
create table ixmelor_att_x (id varchar(255) primary key, year_ double(10,0), month_ double(10,0), day_ double(10,0), calendar_ varchar(255), cpy varchar(255), dept varchar(255), psn varchar(255),
	workday_ varchar(255), range_ varchar(255), group_ varchar(255), exbegin varchar(255), exend varchar(255), checkbegin varchar(255), checkend varchar(255), db_ varchar(255),
	numwork double(12,2), numworked double(12,2), numnocheck double(12,2), numlate double(12,2), numleaveearly double(12,2), numabsence double(12,2));
create table ixmelor_sap_table_function (id varchar(255) primary key, name varchar(255), remark varchar(255), tablename varchar(255));
create table ixmelor_sap_table_column (id varchar(255) primary key, tablefunction varchar(255), name varchar(255), text varchar(255), ismaintext varchar(255), showorder double(10,0));

-- the SAP JCo stand-in's RFC ZFOA_IF_GET_TAXCODE, table parameter FT_TAX (see stubs/java/com/sap/conn/jco/JCoFunction.java)
create table jco_zfoa_if_get_taxcode_ft_tax (mwskz varchar(2) comment '税码', text1 varchar(50) comment '税码描述');
insert into jco_zfoa_if_get_taxcode_ft_tax values ('J1', '13%进项税'), ('J2', '9%进项税'), ('X0', '免税');

insert into hrmsubcompany values (1, '总部', 'HQ', '总部', '0');
insert into hrmdepartment values (1, 0, '综合部', 'ZH', '综合部', '0', 1), (2, 1, '财务部', 'CW', '财务部', '0', 1);
insert into hrmresource values
	(1, '系统管理员', 'sysadmin', 'A000', upper(md5('1')), 1, 1, 0, 1, 'admin@example.com'),
	(2, '张三', 'zhangsan', 'A001', upper(md5('1')), 1, 1, 1, 1, 'zhangsan@example.com'),
	(3, '李四', 'lisi', 'A002', upper(md5('1')), 2, 1, 2, 1, 'lisi@example.com'),
	(4, '王五', 'wangwu', 'A003', upper(md5('1')), 2, 1, 3, 1, 'wangwu@example.com'),
	(5, '张丽', 'zhangli', 'A004', upper(md5('1')), 2, 1, 3, 1, 'zhangli@example.com');
insert into hrmresourcemanager values (1);
insert into hrmroles values (1, '考勤管理员', '考勤管理员');
insert into hrmrolemembers (resourceid, roleid) values (3, 1);

insert into htmllabelindex values (1001, '借款申请单'), (1002, '申请人'), (1003, '借款金额'), (1004, '借款原因'), (1005, '状态'), (1006, '费用项目'), (1007, '金额');
insert into htmllabelinfo select id, indexdesc, 7 from htmllabelindex;
insert into htmllabelinfo values (77, '复制', 7), (257, '打印', 7), (275, '帮助', 7), (15408, '返回', 7), (16180, '粘贴', 7), (18753, '收藏', 7), (28111, '收藏夹', 7);

insert into workflow_type values (1, '财务流程');
insert into workflow_base values (1, '借款申请', 1, -12, '1,1,1', 1), (2, '借款申请(新版)', 1, -12, '1,1,1', 1);
insert into workflow_bill values (-12, 1001, 'formtable_main_12');
insert into modeinfo values (1, '借款台账', '借款申请单的建模', -12, 0);
insert into workflow_billfield values
	(101, -12, 'sqr', 1002, '', 'int', 0),
	(102, -12, 'jkje', 1003, '', 'decimal(15,2)', 0),
	(103, -12, 'jkyy', 1004, '', 'varchar(400)', 0),
	(104, -12, 'zt', 1005, '', 'int', 0),
	(105, -12, 'fyxm', 1006, 'formtable_main_12_dt1', 'varchar(200)', 1),
	(106, -12, 'je', 1007, 'formtable_main_12_dt1', 'decimal(15,2)', 1);
insert into workflow_selectitem values (104, 0, '草稿'), (104, 1, '已批准');
insert into workflow_nodebase values (1, '申请', '1', '0'), (2, '审批', '0', '0'), (3, '归档', '0', '1');
insert into workflow_flownode values (1, 1), (1, 2), (1, 3);
insert into workflow_nodehtmllayout (workflowid, nodeid, formid, type, isactive, scripts, syspath, layoutname) values
	(1, 1, -12, 0, 1, '', '/filesystem/exceldesign/1_1.html', '申请节点模板'),
	(1, 2, -12, 0, 1, '', '/filesystem/exceldesign/1_2.html', '审批节点模板');
insert into workflow_requestbase values (1, 1, '借款申请-张三', '', 2, 2, 1);
insert into formtable_main_12 (id, requestid, sqr, jkje, jkyy, zt) values (1, 1, 2, 1000.00, '出差', 0);
insert into formtable_main_12_dt1 (mainid, fyxm, je) values (1, '交通', 600.00), (1, '住宿', 400.00);
