#!/bin/bash
# Unpacks each AAR in $1/aars: its res/ stays in $1/aar/NAME, its classes go to $1/classes.
set -e
cd "$1"
mkdir -p classes aar
for f in aars/*.aar; do
  n=$(basename "$f" .aar)
  [ -d "aar/$n" ] && continue
  unzip -q -o "$f" -d "aar/$n"
  for j in "aar/$n/classes.jar" aar/$n/libs/*.jar; do
    [ -f "$j" ] && unzip -qq -o "$j" -d classes -x "META-INF/*.SF" "META-INF/*.RSA" "META-INF/*.DSA" 2>/dev/null || true
  done
done
exit 0
