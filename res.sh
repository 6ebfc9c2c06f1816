#!/bin/sh
# Unpacks the AARs that Maven copied to target/aars, puts their classes on both class paths
# and builds R and the resource package (target/app.ap_) with Debian's aapt.
set -e
cd target
rm -rf aar && mkdir -p aar classes gen
res= pkgs=
for f in aars/*.aar; do
  d=aar/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  [ ! -f "$d/classes.jar" ] || unzip -qo "$d/classes.jar" -d classes -x 'META-INF/*'
  [ -d "$d/res" ] || continue
  # aapt v1 fixes: <id> items, redefined android: attrs, ids used before their layout defines them
  find "$d/res" -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' \
    -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' -e 's/"@id\//"@+id\//g' {} +
  res="$res -S $d/res"
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk -J gen --custom-package com.obravik.app \
  --extra-packages "${pkgs#:}" -F app.ap_
