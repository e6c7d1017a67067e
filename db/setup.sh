#!/usr/bin/env bash
# Creates and loads the two databases that stand in for Oracle:
#   the ePIN schema (001_sydevo/src/main/sql/epin.sql) into PostgreSQL, database epins,
#   the commons schema (002_sydevo/src/main/sql/commons.sql) into MariaDB, database commons.
# Reloading starts every table afresh. Settings from the environment, with this machine's as defaults:
#   PGHOST PGPORT PGUSER EPIN_DB, MYSQL_HOST MYSQL_TCP_PORT MYSQL_USER MYSQL_PWD COMMONS_DB
set -eu
cd "$(dirname "$0")/.."

epin_db=${EPIN_DB:-epins}
pg=(psql -q -X -v ON_ERROR_STOP=1 -h "${PGHOST:-127.0.0.1}" -p "${PGPORT:-5432}" -U "${PGUSER:-root}")
"${pg[@]}" -d postgres -tAc "select 1 from pg_database where datname = '$epin_db'" | grep -q 1 \
    || "${pg[@]}" -d postgres -c "create database $epin_db"
PGOPTIONS='--client-min-messages=warning' "${pg[@]}" -d "$epin_db" -f 001_sydevo/src/main/sql/epin.sql

commons_db=${COMMONS_DB:-commons}
my=(mariadb -h "${MYSQL_HOST:-127.0.0.1}" -P "${MYSQL_TCP_PORT:-3306}" -u "${MYSQL_USER:-root}")
"${my[@]}" -e "create database if not exists $commons_db"
"${my[@]}" "$commons_db" < 002_sydevo/src/main/sql/commons.sql
