#!/bin/bash
# Unpacks the AARs that Maven copied to target/aar (classes into target/classes, res beside them)
# and runs Debian's aapt on the app's manifest and res: R.java for every R package that the
# code imports (ids final) and the resource package that Robolectric loads.
set -e
T="$1"; FRAMEWORK="$2"; B="$(cd "$(dirname "$0")/.." && pwd)"
rm -rf "$T/src-included"
mkdir -p "$T/aars" "$T/classes" "$T/generated-sources/r"
RES=(-S "$B/src/main/res"); PKGS=()
for aar in "$T"/aar/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar); d="$T/aars/$name"
  if [ ! -f "$d/.done" ] || [ "$aar" -nt "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && { unzip -q -o "$d/classes.jar" -d "$T/classes" -x "META-INF/*" 2>/dev/null || [ $? = 11 ]; }
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && { unzip -q -o "$j" -d "$T/classes" -x "META-INF/*" 2>/dev/null || [ $? = 11 ]; }; done
    touch "$d/.done"
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES+=(-S "$d/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
# every R package that the sources import, besides the app's own
for p in $(grep -rhoE '^import [a-zA-Z0-9_.]+\.R;' "$B/src/main/java" "$B/stubs/java" 2>/dev/null | sed -E 's/^import (.*)\.R;/\1/' | sort -u); do
  PKGS+=("$p")
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | grep -v '^com.dallavan.hcn.pub$' | sort -u | paste -sd: -)
ASSETS=(); [ -d "$B/src/main/assets" ] && ASSETS=(-A "$B/src/main/assets")
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$B/src/main/AndroidManifest.xml" "${RES[@]}" "${ASSETS[@]}" -I "$FRAMEWORK" \
  -J "$T/generated-sources/r" --extra-packages "$EXTRA" -F "$T/resources.ap_"
