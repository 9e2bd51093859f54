#!/usr/bin/env bash
# Starts the GSM modem stand-in (ModemStandIn.java, not a real modem) on one end of a socat pty
# pair; the program's port setting names the other end.
# Usage: stubs/modem/start-modem.sh [port for the program, default /tmp/lordefen-modem] [SIM PIN]
set -eu
port=${1:-/tmp/lordefen-modem}
socat pty,raw,echo=0,ignoreeof,link="$port" pty,raw,echo=0,link="$port.modem-side" &
trap 'kill $! 2>/dev/null' EXIT
for i in $(seq 50); do [ -e "$port.modem-side" ] && [ -e "$port" ] && break; sleep 0.1; done
java "$(dirname "$0")/ModemStandIn.java" "$port.modem-side" "${2:-}"
