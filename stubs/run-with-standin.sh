#!/usr/bin/env bash
# Launcher to try AlnoDor without a phone: starts socat (a pseudo-terminal pair), the stand-in modem
# (stubs/standin/StandInModem.java) on one end with a state file, and the program on the other end,
# and stops socat and the stand-in when the program exits. Sent PDUs are printed here.
# Usage: bash stubs/run-with-standin.sh [state file]   (default: stubs/modem-state.txt)
set -eu
root=$(cd "$(dirname "$0")/.." && pwd)
state=${1:-$root/stubs/modem-state.txt}
jar=$root/target/alnodor.jar
[ -f "$jar" ] || mvn -q -f "$root/pom.xml" -DskipTests package
dir=/tmp/alnodor-standin
mkdir -p "$dir"
rm -f "$dir/phone" "$dir/modem"
modem_pid=
socat pty,raw,echo=0,link="$dir/phone" pty,raw,echo=0,link="$dir/modem" &
socat_pid=$!
trap 'kill $modem_pid $socat_pid 2>/dev/null; rm -f "$dir/phone" "$dir/modem"' EXIT
for i in $(seq 50); do [ -e "$dir/phone" ] && [ -e "$dir/modem" ] && break; sleep 0.1; done
java -cp "$jar" standin.StandInModem "$dir/modem" "$state" &
modem_pid=$!
java -Djavax.comm.ports="$dir/phone" -jar "$jar"
