-- Stands in for the attendance machine's database (data source "ZK", stubs/datasources.properties): badge numbers
-- and punches, dated from the day it is loaded (stubs/mariadb.sh), so "today" has punches.
create table userinfo (userid int primary key, badgenumber varchar(24), name varchar(40));
create table checkinout (userid int, checktime datetime);

insert into userinfo values (1, '1001', '张三'), (2, '1002', '李四'), (3, '1003', '王五'), (4, '9999', '访客');
insert into checkinout values
	(1, curdate() - interval 1 day + interval '08:55:12' hour_second),
	(1, curdate() - interval 1 day + interval '18:02:40' hour_second),
	(1, curdate() + interval '08:58:03' hour_second),
	(2, curdate() + interval '09:12:31' hour_second),
	(2, curdate() + interval '05:40:00' hour_second),
	(3, curdate() - interval 1 day + interval '23:30:00' hour_second),
	(4, curdate() + interval '10:00:00' hour_second);
