#!/bin/bash
# Stands in for the host's database: installs MariaDB from Debian's packages when missing, starts it on
# 127.0.0.1:3306 (lower_case_table_names=1, data folder outside git) and loads the host database `ecology`
# (stubs/ecology.sql) and the attendance machine's database `zk` (stubs/zk.sql) anew on every run.
# Runs as root, without standard input; an already running server is reused.
set -e
cd "$(dirname "$0")"
DATA=${IXMELOR_DB_DATA:-/var/lib/ixmelor-mariadb}
SOCK=$DATA/mysqld.sock
export DEBIAN_FRONTEND=noninteractive

if ! command -v mariadbd >/dev/null; then
	# keep the package's own service from starting on the default data folder
	own_policy=
	if [ ! -e /usr/sbin/policy-rc.d ]; then printf '#!/bin/sh\nexit 101\n' >/usr/sbin/policy-rc.d; chmod +x /usr/sbin/policy-rc.d; own_policy=1; fi
	apt-get update -q </dev/null
	apt-get install -y -q --no-install-recommends mariadb-server mariadb-client </dev/null
	[ -n "$own_policy" ] && rm -f /usr/sbin/policy-rc.d
fi

if ! mariadb-admin --socket="$SOCK" -uroot ping >/dev/null 2>&1; then
	if [ ! -d "$DATA/mysql" ]; then
		mkdir -p "$DATA"; chown mysql:mysql "$DATA"
		mariadb-install-db --user=mysql --datadir="$DATA" --lower-case-table-names=1 --skip-test-db >"$DATA/install.log" 2>&1 \
			|| { cat "$DATA/install.log"; exit 1; }
	fi
	setsid mariadbd --no-defaults --user=mysql --datadir="$DATA" --socket="$SOCK" --pid-file="$DATA/mysqld.pid" \
		--bind-address=127.0.0.1 --port=3306 --lower-case-table-names=1 --character-set-server=utf8mb4 \
		--collation-server=utf8mb4_general_ci --log-error="$DATA/error.log" </dev/null >/dev/null 2>&1 &
	for i in $(seq 60); do
		mariadb-admin --socket="$SOCK" -uroot ping >/dev/null 2>&1 && break
		[ "$i" = 60 ] && { tail -20 "$DATA/error.log"; echo "MariaDB did not start" >&2; exit 1; }
		sleep 1
	done
fi

# the user named in ecology/WEB-INF/prop/weaver.properties and stubs/datasources.properties
mariadb --default-character-set=utf8mb4 --socket="$SOCK" -uroot <<'SQL'
drop database if exists ecology;
drop database if exists zk;
create database ecology character set utf8mb4;
create database zk character set utf8mb4;
create user if not exists 'ecology'@'localhost' identified by 'ecology';
create user if not exists 'ecology'@'127.0.0.1' identified by 'ecology';
grant all on ecology.* to 'ecology'@'localhost';
grant all on ecology.* to 'ecology'@'127.0.0.1';
grant all on zk.* to 'ecology'@'localhost';
grant all on zk.* to 'ecology'@'127.0.0.1';
SQL
mariadb --default-character-set=utf8mb4 --socket="$SOCK" -uroot ecology <ecology.sql
mariadb --default-character-set=utf8mb4 --socket="$SOCK" -uroot zk <zk.sql
echo "MariaDB ready on 127.0.0.1:3306 (databases ecology, zk)"
