#!/bin/bash
# Makes the R classes and the resource apk with Debian's aapt2, against Debian's framework-res (API 29):
# every AAR's res/ (unpacked by unpack-aars.sh) and then src/main/res, linked with src/main/AndroidManifest.xml.
# R packages: each AAR's own, and each package whose R the sources import; R goes beside the built sources.
set -e
ROOT=$(cd "$1" && pwd); LIBS=$2; OUT=$3
mkdir -p "$OUT/res-zip" "$OUT/sources" "$OUT/test-classes/com/android/tools"
zips=(); pkgs=()
for d in "$LIBS"/aar/*/; do
  n=$(basename "$d")
  pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1))
  [ -d "$d/res" ] || continue
  [ -f "$OUT/res-zip/$n.zip" ] || aapt2 compile --dir "$d/res" -o "$OUT/res-zip/$n.zip"
  zips+=(-R "$OUT/res-zip/$n.zip")
done
aapt2 compile --dir "$ROOT/src/main/res" -o "$OUT/res-zip/app.zip"
# The assets: the app's own, and the content archive packed from src/main/content.
rm -rf "$OUT/assets" && mkdir -p "$OUT/assets" && cp -r "$ROOT/src/main/assets/." "$OUT/assets/"
(cd "$ROOT/src/main/content" && zip -qrX "$OUT/assets/content.zip" .)
pkgs+=($(grep -rhoE '^import [a-z0-9_.]+\.R$' "$ROOT/src/main/java" | sed 's/^import //; s/\.R$//' | sort -u))
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt2 link --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
  --manifest "$ROOT/src/main/AndroidManifest.xml" --java "$OUT/sources" --extra-packages "$extra" \
  "${zips[@]}" -R "$OUT/res-zip/app.zip" -A "$OUT/assets" -o "$OUT/resources.ap_"
printf 'android_resource_apk=%s\nandroid_custom_package=com.allevan.app\n' "$OUT/resources.ap_" \
  > "$OUT/test-classes/com/android/tools/test_config.properties"
