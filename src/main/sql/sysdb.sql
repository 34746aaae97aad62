-- Schema of the system database (the sysdb and kbtoa pools of dbConfig.xml), with the rows
-- that the mains' fixed names need. PostgreSQL; load stubs/postgres/standin.sql first.

create table sys_dictionary (
  OBJECT_ID   varchar(50) primary key,
  NAME        varchar(100),
  DESCRIPTION varchar(255),
  PARENT      varchar(50),
  "level"     int,
  TYPE        varchar(20),
  CLASSNAME   varchar(100),
  BODY        text,
  URL         varchar(255),
  AC_LEVEL    varchar(20)
);

create table SYS_ACL (
  PK_ID            varchar(50) primary key,
  PARTICIPANT_ID   varchar(50),
  PARTICIPANT_TYPE varchar(10),
  OBJECT_ID        varchar(50),
  PURVIEWNUM       varchar(10),
  ACEXPTR          text
);

create table SYS_USER (
  USERID   varchar(50) primary key,
  USERNAME varchar(100),
  PASSWORD varchar(50)
);

create table sys_organiz (
  ORGANID         varchar(50) primary key,
  ORGANNUM        varchar(50),
  ORGANNAME       varchar(100),
  ORGANFUNC       varchar(255),
  PRINCIPAL       varchar(50),
  DIRECTSUPER     varchar(50),
  DIRECTSUPERPOST varchar(50),
  LAYER           int,
  WORKSUMMARY     varchar(255),
  WORKAIMDESC     varchar(255),
  HOLDESTSCHOOL   varchar(100),
  HOLDAGE         int,
  ORGANGRADE      varchar(50),
  MEMO            varchar(255)
);

create table Sys_OrgizeUse (
  USERID  varchar(50),
  ORGANID varchar(50)
);

create table SYS_ROLE (
  ROLENUM  varchar(50) primary key,
  ROLENAME varchar(100)
);

create table Sys_UseRole (
  USERID  varchar(50),
  ROLENUM varchar(50)
);

create table Sys_OrgizRole (
  ORGANID varchar(50),
  ROLENUM varchar(50)
);

create view VIEW_EMPLOYEEUSER as
  select USERID, USERNAME from SYS_USER;

create view VIEW_PARTICIPANT as
  select USERID as PK_ID, USERNAME from SYS_USER
  union select ORGANID, ORGANNAME from sys_organiz
  union select ROLENUM, ROLENAME from SYS_ROLE;

create table wf_processdefine (
  PK_ID       varchar(50) primary key,
  NAME        varchar(100),
  KINDID      varchar(50),
  DESCRIPTION varchar(255),
  STARTTOOLID varchar(50),
  CREATEDATE  timestamp,
  BODY        text
);

create table CT_POLITY (
  CODE varchar(10) primary key,
  NAME varchar(50)
);

insert into SYS_USER values ('system', '系统管理员', '1');
insert into SYS_USER values ('jdoe', 'John Doe', '1');
insert into SYS_USER values ('sampleuser', 'Sample User', '1');

insert into sys_organiz (ORGANID, ORGANNUM, ORGANNAME, PRINCIPAL, DIRECTSUPER, DIRECTSUPERPOST, LAYER)
  values ('D01', '01', '总部', 'jdoe', null, null, 1);
insert into sys_organiz (ORGANID, ORGANNUM, ORGANNAME, PRINCIPAL, DIRECTSUPER, DIRECTSUPERPOST, LAYER)
  values ('D0101', '0101', '信息部', 'sampleuser', 'jdoe', 'D01', 2);
insert into Sys_OrgizeUse values ('system', 'D01');
insert into Sys_OrgizeUse values ('jdoe', 'D01');
insert into Sys_OrgizeUse values ('sampleuser', 'D0101');

insert into SYS_ROLE values ('R01', '管理员');
insert into Sys_UseRole values ('system', 'R01');
insert into Sys_OrgizRole values ('D01', 'R01');

insert into sys_dictionary (OBJECT_ID, NAME, DESCRIPTION, PARENT, "level", TYPE, CLASSNAME, BODY, URL, AC_LEVEL)
  values ('workflowdefine', 'workflowdefine', '流程定义', null, 0, 'dao', 'teldeto.eip.db.DataObject',
          '<dao><dbName>sysdb</dbName><tableName>wf_processdefine</tableName><sql>select PK_ID, NAME, KINDID, CREATEDATE from wf_processdefine order by PK_ID</sql></dao>',
          'workflowdefine', null);
insert into SYS_ACL (PK_ID, PARTICIPANT_ID, PARTICIPANT_TYPE, OBJECT_ID, PURVIEWNUM)
  values ('A01', 'jdoe', 'user', 'workflowdefine', 'select');
insert into SYS_ACL (PK_ID, PARTICIPANT_ID, PARTICIPANT_TYPE, OBJECT_ID, PURVIEWNUM)
  values ('A02', 'D01', 'dept', 'workflowdefine', 'select');
insert into SYS_ACL (PK_ID, PARTICIPANT_ID, PARTICIPANT_TYPE, OBJECT_ID, PURVIEWNUM)
  values ('A03', 'D01', 'dept', 'workflowdefine', 'update');

insert into wf_processdefine values ('00001', '收文流程', 'K01', '收文登记与分发', null, '2026-01-05 09:30:00', null);
insert into wf_processdefine values ('00002', '发文流程', 'K01', '发文拟稿与审批', null, '2026-02-10 14:00:00', null);
insert into wf_processdefine values ('00003', '请假流程', 'K02', '请假申请与审批', null, '2026-03-15 08:45:00', null);

insert into CT_POLITY values ('01', '中共党员');
insert into CT_POLITY values ('03', '共青团员');
insert into CT_POLITY values ('13', '群众');
