#!/usr/bin/env bash
# Starts the app: the web API replacement (stubs/tcm_server.py) on this machine, then the app
# under Robolectric (AppStart opens the launcher activity, prints the home screen and saves
# target/screenshots/home.png), then stops the replacement.
set -euo pipefail
cd "$(dirname "$0")"
PORT=${PORT:-8765}
python3 stubs/tcm_server.py "$PORT" &
SERVER=$!
trap 'kill $SERVER' EXIT
mvn -q -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -Dtcm.server=http://127.0.0.1:$PORT
