#!/bin/bash
# Builds each stand-in in stubs/native/<lib>.c into target/native/lib<lib>.so,
# the folder that surefire and the start put on java.library.path.
set -e
OUT=target/native
mkdir -p $OUT
JH=$(dirname $(dirname $(readlink -f $(which javac))))
for c in stubs/native/*.c; do
  [ -e "$c" ] || continue
  lib=$(basename "$c" .c)
  if [ ! "$OUT/lib$lib.so" -nt "$c" ]; then
    gcc -shared -fPIC -O2 -I"$JH/include" -I"$JH/include/linux" -o "$OUT/lib$lib.so" "$c"
  fi
done
