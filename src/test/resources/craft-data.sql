-- Test data for crafts as scheduler roles and resources: an org with the
-- work-location option, its site with two prefixed locations, a planner whose LABOR row holds the
-- scheduler login, two crafts with rates, a rigger already exported to another scheduler server;
-- a second planner on a site without prefixes, and a craft of the same code in a second org.
INSERT INTO ORGANIZATION (ORGANIZATIONID, ORGID, DESCRIPTION, PSSPVWORKLOC) VALUES (1, 'ORG1', 'Org one', 1), (2, 'ORG2', 'Org two', 0);
INSERT INTO SITE (SITEID, ORGID, DESCRIPTION) VALUES ('SITE1', 'ORG1', 'Site one'), ('SITE2', 'ORG1', 'Site two');
INSERT INTO PERSON (PERSONID, DISPLAYNAME) VALUES ('PLANNER', 'Pat Planner'), ('PLAN2', 'Sam Planner'), ('RIGGS', 'Rory Riggs');
INSERT INTO MAXUSER (MAXUSERID, USERID, LOGINID, PERSONID, DEFSITE, STATUS)
  VALUES (2, 'PLANNER', 'PLANNER', 'PLANNER', 'SITE1', 'ACTIVE'), (3, 'PLAN2', 'PLAN2', 'PLAN2', 'SITE2', 'ACTIVE');
INSERT INTO LABOR (LABORID, LABORCODE, ORGID, PERSONID, STATUS, PVDATASOURCE, PVUSERNAME, PVUSERPASSWORD, PSSPVPRIMDBNAME, PSSPVCACHEVALIDATE)
  VALUES (1, 'PLANNER', 'ORG1', 'PLANNER', 'ACTIVE', 'localhost', 'planner', 'planner', 'PMDB', 0),
         (2, 'PLAN2', 'ORG1', 'PLAN2', 'ACTIVE', 'localhost', 'planner', 'planner', 'PMDB', 0),
         (3, 'RIGGS', 'ORG1', 'RIGGS', 'ACTIVE', NULL, NULL, NULL, NULL, 0);
INSERT INTO LABORCRAFTRATE (LABORCRAFTRATEID, LABORCODE, ORGID, CRAFT, DEFAULTCRAFT, RATE) VALUES (1, 'RIGGS', 'ORG1', 'RIGGER', 1, 45);
INSERT INTO PVCACHE (PVCACHEID, PV_URL, MX_OBJ_TYPE, PV_TABLE, MX_REC_ID, PV_REC_ID) VALUES (1, 'oldhost:9099', 'LABOR', 'RSRC', 'RIGGS', '7');
INSERT INTO CRAFT (CRAFTID, CRAFT, ORGID, DESCRIPTION) VALUES (1, 'RIGGER', 'ORG1', 'Rigger'), (2, 'WELDER', 'ORG1', 'Welder'), (3, 'RIGGER', 'ORG2', 'Rigger');
INSERT INTO CRAFTRATE (CRAFTRATEID, CRAFT, ORGID, STANDARDRATE) VALUES (1, 'RIGGER', 'ORG1', 40), (2, 'WELDER', 'ORG1', 35), (3, 'RIGGER', 'ORG2', 50);
INSERT INTO LOCATIONS (LOCATIONSID, LOCATION, SITEID, ORGID, DESCRIPTION, PSSPVWORKLOCPREFIX)
  VALUES (1, 'NORTH', 'SITE1', 'ORG1', 'North yard', 'NY'), (2, 'SOUTH', 'SITE1', 'ORG1', 'South yard', 'SY');
