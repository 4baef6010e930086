#!/bin/bash
# Starts the program as the host would: MariaDB (stubs/mariadb.sh), then the stand-in servlet container
# (host.HostMain, Jetty on 127.0.0.1:8080) with the whole class path on java.class.path.
set -e
cd "$(dirname "$0")/.."
bash stubs/mariadb.sh
exec mvn -q compile exec:exec -Dexec.executable=java -Dexec.args="-cp %classpath host.HostMain ${1:-8080}"
