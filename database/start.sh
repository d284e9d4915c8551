#!/usr/bin/env bash
# Installs mariadb-server when it is missing, starts MariaDB on 127.0.0.1:3306 with a scratch data
# folder (LABDB_DATA, /tmp/labdb-mariadb by default), loads labdb.sql and lets root in over TCP with
# both passwords of the two ConnessioneDB: PASSWORD_DB (001_servlet) and the empty one (002_dataAccess).
# It also makes the folders the PDF and XLS files are written to.
set -eu
cd "$(dirname "$0")/.."
DATA=${LABDB_DATA:-/tmp/labdb-mariadb}
if ! command -v mariadbd >/dev/null; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server >/dev/null
fi
db() { mariadb --protocol=tcp -h 127.0.0.1 -P 3306 -u root --password= "$@"; }
if ! db -e 'SELECT 1' >/dev/null 2>&1; then
    if [ ! -d "$DATA/mysql" ]; then
        mkdir -p "$DATA"
        mariadb-install-db --user=root --datadir="$DATA" --auth-root-authentication-method=normal >"$DATA/install.log" 2>&1
    fi
    mariadbd --user=root --datadir="$DATA" --bind-address=127.0.0.1 --port=3306 \
        --socket="$DATA/mariadb.sock" --pid-file="$DATA/mariadb.pid" >"$DATA/mariadb.log" 2>&1 &
    for _ in $(seq 60); do db -e 'SELECT 1' >/dev/null 2>&1 && break; sleep 1; done
fi
db < database/labdb.sql
for host in localhost 127.0.0.1 ::1; do
    db -e "CREATE USER IF NOT EXISTS root@'$host';
        ALTER USER root@'$host' IDENTIFIED VIA mysql_native_password USING PASSWORD('PASSWORD_DB')
        OR mysql_native_password USING PASSWORD('');
        GRANT ALL PRIVILEGES ON *.* TO root@'$host' WITH GRANT OPTION;"
done
mkdir -p "001_servlet/F:/esempio/testPdfOutput" "001_servlet/F:/esempio/testXlsOutput" /home/utente/Scrivania
echo "MariaDB is serving labdb on 127.0.0.1:3306"
