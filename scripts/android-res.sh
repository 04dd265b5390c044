#!/bin/bash
# Takes in the AARs that copy-dependencies put in target/aars: their classes.jar into
# target/classes, their res/ to aapt; then aapt makes jp.booksmart.bookers.R (and the
# AARs' R classes) and the resource APK that Robolectric reads. What is already in place and
# unchanged is not written again, so that an unchanged tree compiles nothing.
set -e
FRAMEWORK_RES="$1"
T=target
mkdir -p $T/aar $T/classes $T/generated-sources/r
RES_ARGS=()
PKGS=()
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  d=$T/aar/$name
  if [ ! -f "$d/AndroidManifest.xml" ] || [ "$aar" -nt "$d/AndroidManifest.xml" ]; then
    rm -rf "$d"
    mkdir -p "$d"
    unzip -qo "$aar" -d "$d"
  fi
  if [ -f "$d/classes.jar" ]; then
    unzip -qu "$d/classes.jar" -d $T/classes -x 'META-INF/*' 2>/dev/null || true
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES_ARGS+=(-S "$d/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
mkdir -p $T/test-classes
for aar in $T/test-aars/*.aar; do
  [ -e "$T/aars/$(basename "$aar")" ] && continue
  d=$T/aar/test-$(basename "$aar" .aar)
  mkdir -p "$d"
  unzip -qu "$aar" classes.jar -d "$d"
  unzip -qu "$d/classes.jar" -d $T/test-classes -x 'META-INF/*' 2>/dev/null || true
done
ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)
EXTRA=$(IFS=:; echo "${PKGS[*]}")
rm -rf $T/r.new
mkdir -p $T/r.new
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${RES_ARGS[@]}" "${ASSETS[@]}" \
  -I "$FRAMEWORK_RES" --extra-packages "$EXTRA" \
  -J $T/r.new -F $T/resources.ap_
# the R sources: only those that changed are written, and those no longer made go
(cd $T/r.new && find . -name '*.java') | while read -r f; do
  if ! cmp -s "$T/r.new/$f" "$T/generated-sources/r/$f"; then
    mkdir -p "$(dirname "$T/generated-sources/r/$f")"
    cp "$T/r.new/$f" "$T/generated-sources/r/$f"
  fi
done
(cd $T/generated-sources/r && find . -name '*.java') | while read -r f; do
  [ -f "$T/r.new/$f" ] || rm -f "$T/generated-sources/r/$f"
done
rm -rf $T/r.new
