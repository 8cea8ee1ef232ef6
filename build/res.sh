#!/bin/bash
# Unpacks the AAR libraries (their classes go to target/classes) and compiles all resources with
# Debian's aapt against Android 10's framework-res.apk: R classes for every package the code
# imports R from, and target/resources.ap_ that Robolectric reads.
set -e
target=${1:-target}
aars=$target/aars
for a in "$aars"/*.aar; do
  d=${a%.aar}
  [ -d "$d" ] && [ "$d" -nt "$a" ] && [ -f "$target/classes/.aars" ] && continue
  rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$target/classes" -x 'META-INF/*' 2>/dev/null || true
  # Kotlin finds a library's top-level functions (e.g. RxBinding's View.clicks) through its module file
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" 'META-INF/*.kotlin_module' -d "$target/classes" 2>/dev/null || true
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$target/classes" -x 'META-INF/*' 2>/dev/null || true; done
done
touch "$target/classes/.aars"
own=com.xiaomi.bluetooth:com.xiaomi.bluetoothwidget:com.xiaomi.passport.ui:com.xiaomi.xiaoailite.widgets:com.xiaomi.xiaoailite.data:com.xiaomi.xiaoailite.network:com.xiaomi.xiaoailite.share:com.xiaomi.xiaoailite.utils
pkgs=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aars"/*/AndroidManifest.xml | sort -u | paste -sd:)
res=""
for d in "$aars"/*/res; do [ -d "$d" ] && res="$res -S $d"; done
rm -rf "$target/r-new"; mkdir -p "$target/r-new"
assets=""; [ -d src/main/assets ] && assets="-A src/main/assets"
aapt package -f -m --auto-add-overlay --extra-packages "$own:$pkgs" -J "$target/r-new" \
  -M src/main/AndroidManifest.xml -S src/main/res $res $assets \
  -I /usr/share/android-framework-res/framework-res.apk -F "$target/resources.ap_"
# The R classes (one per package, about 125 MB of source) are compiled here, and again only when
# the resources changed.
if [ -f "$target/classes/com/xiaomi/xiaoailite/R.class" ] && diff -rq "$target/r-new" "$target/r" >/dev/null 2>&1; then
  rm -rf "$target/r-new"
else
  rm -rf "$target/r"; mv "$target/r-new" "$target/r"
  javac -nowarn -proc:none -implicit:none -encoding UTF-8 -d "$target/classes" $(find "$target/r" -name R.java)
fi
