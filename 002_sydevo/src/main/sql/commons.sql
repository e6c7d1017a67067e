-- Commons database (MariaDB stand-in for the Oracle schema that the 002_sydevo managers query).
-- The code's connections set sql_mode=ORACLE, so DUAL, sequence.nextval and SysDate run as written.
-- Table and sequence names keep the case the code writes them in (MariaDB names are case-sensitive here).
-- Loaded by db/setup.sh; reloading it starts every table afresh.

DROP VIEW IF EXISTS Transactions;
DROP TABLE IF EXISTS BILLERS, bp_transactions, exchange_rates, partners, branches, agents, transactions, prepaid_bin;
DROP SEQUENCE IF EXISTS id;
DROP SEQUENCE IF EXISTS TransactionID_Seq;
DROP SEQUENCE IF EXISTS REFNUM;
DROP SEQUENCE IF EXISTS BP_TX_SEQ;

CREATE TABLE BILLERS (
    biller_id   int PRIMARY KEY,
    biller_code varchar(20),
    biller_name varchar(100),
    inst_code   varchar(20),
    prod_code   varchar(20)
);

CREATE SEQUENCE id;
CREATE TABLE bp_transactions (
    id          bigint PRIMARY KEY,
    tran_date   datetime,
    agent_addr  varchar(40),
    agent_id    varchar(20),
    username    varchar(40),
    password    varchar(100), -- a salted hash (TransactionManager)
    inst_code   varchar(20),
    prod_code   varchar(20),
    acct_number varchar(40),
    acct_name   varchar(100),
    payor_info  varchar(200),
    extra_fld1  varchar(100),
    extra_fld2  varchar(100),
    extra_fld3  varchar(100),
    extra_fld4  varchar(100),
    extra_fld5  varchar(100),
    tran_amount decimal(14,2),
    ref_num     varchar(40)
);

CREATE TABLE exchange_rates (
    frmcurr varchar(3),
    tocurr  varchar(3),
    rate    decimal(14,4),
    PRIMARY KEY (frmcurr, tocurr)
);

CREATE TABLE partners (
    partnerid   varchar(20) PRIMARY KEY,
    partnername varchar(100),
    paymenttype varchar(20),
    wallet      decimal(14,2) DEFAULT 0,
    antonwallet decimal(14,2) DEFAULT 0
);

CREATE TABLE branches (
    branchid         varchar(20) PRIMARY KEY,
    partnerid        varchar(20),
    paymenttype      varchar(20),  -- TRANSIENT: the partner's wallet is used, PREPAID: the branch's own
    antonpaymenttype varchar(20),
    wallet           decimal(14,2) DEFAULT 0,
    antonwallet      decimal(14,2) DEFAULT 0
);

CREATE TABLE agents (
    agentid      int PRIMARY KEY,
    username     varchar(40) UNIQUE,
    password     varchar(40),
    branchid     varchar(20),
    active       int DEFAULT 0,
    locked       int DEFAULT 0,
    gceta        int DEFAULT 0,
    applications varchar(100),
    topupvalues  varchar(100)
);

CREATE SEQUENCE TransactionID_Seq;
CREATE TABLE transactions (
    transactionid   int PRIMARY KEY,
    transactiondate datetime,
    targetmsisdn    varchar(20),
    transactiontype varchar(20),
    amount          int,
    hasmessage      int,
    status          varchar(40),
    messagestatus   varchar(20),
    partnerid       varchar(20),
    agentid         int,
    topuptrace      varchar(40)
);
-- P2MAmaxRequest inserts into "Transactions" and updates "transactions"
CREATE VIEW Transactions AS SELECT * FROM transactions;

CREATE TABLE prepaid_bin (
    brand         varchar(10),  -- GHP: Globe prepaid, TM: Touch Mobile
    mobileno_low  varchar(10),
    mobileno_high varchar(10)
);

-- Sequences that ReferenceNumberManager hands out
CREATE SEQUENCE REFNUM;
CREATE SEQUENCE BP_TX_SEQ;
