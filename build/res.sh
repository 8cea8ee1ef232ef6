#!/bin/bash
# Unpacks the AAR libraries (their classes go to target/classes) and compiles all resources with
# Debian's aapt against Android 10's framework-res.apk: R classes for every package the code
# imports R from, and target/resources.ap_ that Robolectric reads.
set -e
target=${1:-target}
aars=$target/aars
for a in "$aars"/*.aar; do
  d=${a%.aar}; rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$target/classes" -x 'META-INF/*' 2>/dev/null || true
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$target/classes" -x 'META-INF/*' 2>/dev/null || true; done
done
own=com.xiaomi.bluetooth:com.xiaomi.bluetoothwidget:com.xiaomi.passport.ui:com.xiaomi.xiaoailite.widgets:com.xiaomi.xiaoailite.data:com.xiaomi.xiaoailite.network:com.xiaomi.xiaoailite.share:com.xiaomi.xiaoailite.utils
pkgs=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aars"/*/AndroidManifest.xml | sort -u | paste -sd:)
res=""
for d in "$aars"/*/res; do [ -d "$d" ] && res="$res -S $d"; done
rm -rf "$target/generated-sources/r"; mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --extra-packages "$own:$pkgs" -J "$target/generated-sources/r" \
  -M src/main/AndroidManifest.xml -S src/main/res $res -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -F "$target/resources.ap_"
