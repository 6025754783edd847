-- The CIMS tables, in their plainest form, with the rows the programs need to start.
-- Load it with: psql -d cims -f CIMSSchema.sql

CREATE TABLE CIMSRate (
  RateTable VARCHAR(30), RateCode VARCHAR(30), RateValue NUMERIC(18,8), Factor NUMERIC(18,8),
  RateValue1 VARCHAR(10), RateValue2 VARCHAR(10), RateValue3 VARCHAR(10), RateValue4 VARCHAR(10),
  RateValue5 VARCHAR(10), RateValue6 VARCHAR(10), RateValue7 VARCHAR(10), RateValue8 VARCHAR(10),
  RateValue9 VARCHAR(10), RateValue10 VARCHAR(10), RateValue11 VARCHAR(10),
  EffDate TIMESTAMP, TermDate TIMESTAMP);

CREATE TABLE CIMSRateShift (
  RateTable VARCHAR(30), RateCode VARCHAR(30), ShiftCode VARCHAR(10), RateValue NUMERIC(18,8),
  RateValue1 VARCHAR(10), RateValue2 VARCHAR(10), RateValue3 VARCHAR(10), RateValue4 VARCHAR(10),
  RateValue5 VARCHAR(10), RateValue6 VARCHAR(10), RateValue7 VARCHAR(10), RateValue8 VARCHAR(10),
  RateValue9 VARCHAR(10), RateValue10 VARCHAR(10), RateValue11 VARCHAR(10),
  EffDate TIMESTAMP, TermDate TIMESTAMP);

CREATE TABLE CIMSIdent (
  IdentNumber INTEGER, IdentName VARCHAR(128), IdentDescription VARCHAR(255),
  IdentActiveFlag VARCHAR(10), IdentReportFlag VARCHAR(10));

CREATE TABLE CIMSRateIdentifiers (RateCode VARCHAR(30), IdentNumber INTEGER);

CREATE TABLE CIMSDetail (
  LoadTrackingUID INTEGER, DetailUID INTEGER, DetailLine INTEGER, AccountCode VARCHAR(128),
  StartDate TIMESTAMP, EndDate TIMESTAMP, ShiftCode VARCHAR(10), AuditCode VARCHAR(128),
  SourceSystem VARCHAR(128), Aggregate INTEGER, RateCode VARCHAR(30), ResourceUnits NUMERIC(30,5),
  AccountingStartDate TIMESTAMP, AccountingEndDate TIMESTAMP);

CREATE TABLE CIMSDetailIdent (
  LoadTrackingUID INTEGER, DetailUID INTEGER, DetailLine INTEGER, IdentNumber INTEGER,
  IdentValue VARCHAR(255));

CREATE TABLE CIMSResourceUtilization (
  LoadTrackingUID INTEGER, DetailUID INTEGER, DetailLine INTEGER, AccountCode VARCHAR(128),
  StartDate TIMESTAMP, EndDate TIMESTAMP, ShiftCode VARCHAR(10), AuditCode VARCHAR(128),
  SourceSystem VARCHAR(128), Aggregate INTEGER, RateCode VARCHAR(30), ResourceUnits NUMERIC(30,5));

CREATE TABLE CIMSSummary (
  LoadTrackingUID INTEGER, Year INTEGER, Period INTEGER, Shift VARCHAR(10),
  AccountCode VARCHAR(128), LenLevel1 INTEGER, LenLevel2 INTEGER, LenLevel3 INTEGER,
  LenLevel4 INTEGER, RateTable VARCHAR(30), RateCode VARCHAR(30), StartDate TIMESTAMP,
  EndDate TIMESTAMP, BillFlag1 VARCHAR(10), BillFlag2 VARCHAR(10), BillFlag3 VARCHAR(10),
  BillFlag4 VARCHAR(10), BillFlag5 VARCHAR(10), BillFlag6 VARCHAR(10), BillFlag7 VARCHAR(10),
  BillFlag8 VARCHAR(10), BillFlag9 VARCHAR(10), BillFlag10 VARCHAR(10), BillFlag11 VARCHAR(10),
  RateValue DOUBLE PRECISION, ResourceUnits DOUBLE PRECISION, BreakId INTEGER,
  MoneyValue DOUBLE PRECISION, UsageStartDate TIMESTAMP, UsageEndDate TIMESTAMP, RunDate TIMESTAMP);

CREATE TABLE CIMSSummaryToDetail (
  SummaryLoadTrackingUID INTEGER, DetailUID INTEGER, StartDate TIMESTAMP, EndDate TIMESTAMP,
  DetailConverted VARCHAR(10), SummaryConverted VARCHAR(10));

CREATE TABLE CIMSLoadTracking (
  LoadTrackingUID INTEGER, FileType VARCHAR(30), FileName VARCHAR(255), DateLoaded TIMESTAMP,
  DateDeleted TIMESTAMP, TotalRecsLoaded INTEGER, StartDate TIMESTAMP, EndDate TIMESTAMP,
  SourceSystem VARCHAR(128), SourceFeed VARCHAR(128), DateArchived TIMESTAMP,
  ArchiveLocation VARCHAR(255), LoadGroupUID INTEGER);

CREATE TABLE CIMSConfigOptions (PropertyName VARCHAR(64), PropertyValue VARCHAR(255));

CREATE TABLE CIMSCalendar (
  Year INTEGER, Period INTEGER, PeriodBeginDate TIMESTAMP, PeriodEndDate TIMESTAMP,
  CloseDate TIMESTAMP);

CREATE TABLE CIMSClient (
  AccountCode VARCHAR(128), RateTable VARCHAR(30), AltAccountCode VARCHAR(128),
  ActionCode1 VARCHAR(30), ActionCode2 VARCHAR(30), ActionCode3 VARCHAR(30),
  ActionCode4 VARCHAR(30), ActionCode5 VARCHAR(30), ActionCode6 VARCHAR(30),
  ActionCode7 VARCHAR(30), ActionCode8 VARCHAR(30));

CREATE TABLE CIMSConfig (NextProcessUID INTEGER);

CREATE TABLE CIMSCPUNormalization (SystemId VARCHAR(30), WorkId VARCHAR(30), Factor NUMERIC(18,8));

INSERT INTO CIMSConfigOptions (PropertyName, PropertyValue) VALUES ('NextLoadTrackingUID', '1');
INSERT INTO CIMSConfigOptions (PropertyName, PropertyValue) VALUES ('LastLoadGroupUID', '0');
INSERT INTO CIMSConfig (NextProcessUID) VALUES (1);
