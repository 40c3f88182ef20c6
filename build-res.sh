#!/bin/sh
# Build step run by Maven (generate-sources): unpacks the AAR and apklib dependencies (classes onto
# the class path, res into aapt), builds the two raw SQLite databases from src/main/db/*.sql, and
# makes R (app, privacy module, libraries) and the resource apk that Robolectric loads.
set -e
t=${1:-target}
rm -rf $t/aar $t/apklib $t/gen-res
mkdir -p $t/aar $t/apklib $t/classes $t/gen-res/raw $t/generated-sources/r
S=""; P="com.garmetro.ybprivacy"
for a in $t/aars/*.aar; do
  n=$(basename $a .aar); d=$t/aar/$n; mkdir -p $d; unzip -qo $a -d $d
  [ -f $d/classes.jar ] && (cd $t/classes && unzip -qo ../aar/$n/classes.jar -x 'META-INF/*' || true)
  if [ -d $d/res ] && [ -n "$(ls $d/res)" ]; then
    S="$S -S $d/res"
    P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
  fi
done
for a in $t/aars/*.apklib; do
  unzip -qo $a -d $t/apklib
  # API 29+ LinearLayout has a public hasDividerBeforeChildAt, which the library's private one can't hide
  sed -i 's/hasDividerBeforeChildAt/hasIcsDividerBeforeChildAt/g' $t/apklib/src/com/viewpagerindicator/IcsLinearLayout.java
  S="$S -S $t/apklib/res"
  P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $t/apklib/AndroidManifest.xml | head -1)"
done
for db in src/main/db/*.sql; do
  n=$(basename $db .sql); rm -f $t/gen-res/raw/$n.sqlite
  sqlite3 $t/gen-res/raw/$n.sqlite < $db
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -S $t/gen-res $S \
  -A src/main/assets --extra-packages $P -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/generated-sources/r -F $t/resources.ap_
