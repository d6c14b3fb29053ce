#!/bin/bash
# Unpacks the AAR dependencies (classes into target/classes, Robolectric's androidx.test AARs into
# target/test-classes), then makes R for the app and the libraries, and target/resources.ap_, with Debian's aapt.
set -e
cd "$(dirname "$0")"
out=target/generated-sources/r; mkdir -p $out target/classes target/test-classes
for a in target/aars/*.aar; do
  d=target/aar/$(basename $a .aar); [ -d $d ] && continue
  mkdir -p $d; unzip -qo $a -d $d
  [ -f $d/classes.jar ] && { unzip -qo $d/classes.jar -d target/classes -x 'META-INF/*' || [ $? = 11 ]; }
done
for a in target/test-aars/*.aar; do unzip -qo -p $a classes.jar > target/t.jar && unzip -qo target/t.jar -d target/test-classes -x 'META-INF/*'; done
res=(-S src/main/res)
pk=()
for d in target/aar/*/; do
  # androidx resources repeat the support library's under the same names: the support ones serve both
  [ -d "$d/res" ] && [[ $d != target/aar/androidx.* ]] && res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pk+=("$p")
done
extra=$(IFS=:; echo "${pk[*]}")
aapt package -f -m --auto-add-overlay -J $out -M src/main/AndroidManifest.xml -A src/main/assets "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" -F target/resources.ap_
# An APK's class loader reads the files under its res/ as resources: DeviceDriveTrustManager reads the device's certificate so
mkdir -p target/classes/res/raw && cp src/main/res/raw/server.cert target/classes/res/raw/
mkdir -p target/test-classes/com/android/tools
cat > target/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/target/resources.ap_
android_custom_package=com.solvedor.com
P
