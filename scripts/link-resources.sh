#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars (classes into target/classes) and links the
# app's resources with aapt2 against Debian's framework-res.apk: R classes go to
# target/generated-sources/r, the linked resources to target/resources.ap_ (read by Robolectric).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target; W=$T/aar-work; R=$T/generated-sources/r
mkdir -p "$W" "$T/classes" "$R"
pkgs=(); libs=()
for aar in "$T"/aars/*.aar; do
  d=$W/$(basename "$aar" .aar)
  if [ ! -f "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qqo "$d/classes.jar" -d "$T/classes" -x 'META-INF/*'
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qqo "$j" -d "$T/classes" -x 'META-INF/*'; done
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then aapt2 compile --dir "$d/res" -o "$d/res.zip"; fi
    touch "$d/.done"
  fi
  pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  [ -f "$d/res.zip" ] && libs+=(-R "$d/res.zip")
done
rm -f "$T/app-res.zip"
aapt2 compile --dir src/main/res -o "$T/app-res.zip"
aapt2 link -I /usr/share/android-framework-res/framework-res.apk --manifest src/main/AndroidManifest.xml \
  "${libs[@]}" -R "$T/app-res.zip" --auto-add-overlay --stable-ids src/main/stable-ids.txt \
  --java "$R" --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" -o "$T/resources.ap_"
