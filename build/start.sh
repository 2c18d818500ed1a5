#!/bin/bash
# The start command: boots the app under Robolectric as a phone would and prints each screen.
# Usage: build/start.sh DATA_DIR [STEP...]
#   DATA_DIR: the backend stand-in's answers (one JSON file per call, see stubs/java/stubs/backend);
#             picture.jpg there is the picture that the camera takes and the album holds;
#             requests.log is written there.
#   STEP: open:CLASS[,key=value...] | click:ID_NAME | click:text:TEXT | click:@N | type:ID_NAME=TEXT | key:ID_NAME
#         | set:ID_NAME=VALUE | exec:SERVICE.ACTION[=ARGS_JSON] | back | wait   (ID_NAME may be @N, as numbered in the printout)
# Set PNG_DIR to write a PNG of each screen there.
set -e
cd "$(dirname "$0")/.."
data=$(cd "$1" && pwd); shift
mvn -q test-compile
tmp=$(mktemp -d)
printf '%s\n' "$@" > "$tmp/steps"
java -cp target/classes stubs.backend.BackendStub "$data" > "$tmp/url" &
server=$!
trap 'kill $server 2>/dev/null; rm -rf "$tmp"' EXIT
for i in $(seq 100); do [ -s "$tmp/url" ] && break; sleep 0.1; done
png=(); [ -n "$PNG_DIR" ] && png=(-Dstart.png="$(mkdir -p "$PNG_DIR" && cd "$PNG_DIR" && pwd)")
# Robolectric's native graphics (text and images in PNGs) where its runtime is built for the machine (not Linux Arm)
[ "$(uname -m)" = x86_64 ] && png+=(-Drobolectric.graphicsMode=NATIVE)
mvn -q surefire:test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false -Dsurefire.redirectTestOutputToFile=false \
  -Dstart.steps="$tmp/steps" -Dstart.data="$data" -Dhcn.server="$(cat "$tmp/url")" -Drobolectric.bindRealServices=true "${png[@]}" 2>&1 \
  | grep -v -E '^(WARNING: |\[Robolectric\]|SLF4J)' || true
